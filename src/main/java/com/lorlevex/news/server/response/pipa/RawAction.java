/*
 * Holds one action node mapped from JSON through Gson annotations and, in evaluate, dispatches by
 * name to one of four listener calls: show an offer, a sticky countdown, a login prompt or a
 * template. Before acting, isAllowToRun checks the optional run schedule against a timestamp from
 * the page-view callback, keyed by node id for countdown and login and by template id for offer
 * and template. After acting, the matching timestamp is recorded so the next evaluation can
 * throttle. For any of the four known names, both setters must be called before evaluate, since a
 * missing listener or callback throws and evaluate turns that into false.
 */
package com.lorlevex.news.server.response.pipa;

import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.features.paywall.AccessUtil;
import com.lorlevex.news.features.paywall.DelayRule;
import com.lorlevex.news.features.paywall.PageViewCallback;
import com.lorlevex.news.features.paywall.PaywallTemplate;
import com.lorlevex.news.features.paywall.RuleExecuteListener;

import java.util.List;

@Keep
public class RawAction implements PipaComponent {
    /**
     * Repeat throttle: when selected, the action may run again only after value units have passed;
     * unit is matched case-insensitively in shouldRepeat.
     */
    public static class RepeatInterval {
        @SerializedName("selected")
        public boolean selected;
        @SerializedName("value")
        public int value;
        @SerializedName("unit")
        public String unit;
    }

    /**
     * Only an active schedule with a selected repeatEvery limits how often the action runs; any
     * other combination lets it run every time.
     */
    public static class RunSchedule {
        @SerializedName("active")
        public boolean active;
        @SerializedName("repeatevery")
        public RepeatInterval repeatEvery;
    }

    /**
     * Dialog settings handed to the template through setParams; the show-offer branch acts only
     * when these are present.
     */
    public static class DialogParams {
        @SerializedName("dialogId")
        public String dialogId;
        @SerializedName("cap")
        public int cap;
        @SerializedName("current")
        public int current;
        @SerializedName("titleImage")
        public String titleImage;
        @SerializedName("titleText")
        public String titleText;
        @SerializedName("titleSubText")
        public String titleSubText;
        @SerializedName("eventCancel")
        public String eventCancel;
        @SerializedName("cancelText")
        public String cancelText;
    }

    /**
     * Its id, type and html feed each PaywallTemplate built here, and its id also keys the
     * last-shown time read for offer and template actions.
     */
    public static class TemplateInfo {
        @SerializedName("id")
        public String id;
        @SerializedName("html")
        public String html;
        @SerializedName("type")
        public String type;
        @SerializedName("width")
        public String width;
        @SerializedName("height")
        public String height;
    }

    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public int id;
    @SerializedName("notes")
    public String notes;
    private static final String TAG = "Pipa " + RawAction.class.getSimpleName();
    /**
     * Action names recognised by evaluate, compared case-sensitively; any other name does nothing
     * and evaluate still returns true.
     */
    private static final String ACTION_SHOWOFFER = "appshowoffer";
    private static final String ACTION_STICKYCOUNTDOWN = "appstickycountdown";
    private static final String ACTION_SHOWLOGIN = "appshowlogin";
    private static final String ACTION_SHOWTEMPLATE = "appshowtemplate";
    private static final String STYLE_DIALOG = "dialog";

    // fields used to trigger offer
    @SerializedName("version")
    public String version;
    @SerializedName("style")
    public String style;
    @SerializedName("selector")
    public String selector;
    @SerializedName("delayType")
    public String delayType;
    /**
     * Passed as-is to every PaywallTemplate built in evaluate.
     */
    @SerializedName("googleOffers")
    public List<RawProduct> googleSkus;
    @SerializedName("closable")
    public boolean closable;
    @SerializedName("runschedule")
    public RunSchedule runSchedule;
    @SerializedName("delay")
    public int delay;
    @SerializedName("targetTemplate")
    public String targetTemplateId;
    @SerializedName("targetTemplateVersion")
    public String targetTemplateVersion;
    @SerializedName("parameters")
    public DialogParams params;
    @SerializedName("template")
    public TemplateInfo template;

    /**
     * Receives the show calls; set before evaluate.
     */
    private RuleExecuteListener ruleExecuteListener;
    /**
     * Source of the last-run and last-shown timestamps read by isAllowToRun, and written after
     * each shown action.
     */
    private PageViewCallback pageViewCallback;

    @Override
    public boolean evaluate() {
        Log.d(TAG, "evaluate() action " + name + " node: " + id + " name:" + name);
        try {
            if (ACTION_SHOWOFFER.equals(name) ) {
                if (isAllowToRun(false)) {
                    DelayRule delayRule = new DelayRule(delay, delayType);
                    PaywallTemplate template = new PaywallTemplate(style, selector, delayRule,
                            this.template.id, this.template.type, this.template.html, version, targetTemplateId, targetTemplateVersion, googleSkus);
                    // The offer is shown, and its time recorded, only when dialog parameters were
                    // supplied; without them nothing happens but evaluate still returns true.
                    if (params != null) {
                        template.setParams(params);
                        ruleExecuteListener.onShowOffer(template, closable);
                        // Recording after the listener call lets the next isAllowToRun(false)
                        // measure the repeat interval from this moment.
                        pageViewCallback.setTemplateLastShownTime(template.templateId, AccessUtil.currentTimeMillis());
                    }
                }
            } else if (ACTION_STICKYCOUNTDOWN.equals(name)) {
                // Countdown and login are throttled by this node's id rather than by template.
                if (isAllowToRun(true)) {
                    DelayRule delayRule = new DelayRule(delay, delayType);
                    PaywallTemplate template = new PaywallTemplate(style, selector, delayRule,
                            this.template.id, this.template.type, this.template.html, version, targetTemplateId, targetTemplateVersion, googleSkus);
                    ruleExecuteListener.onShowStickyCountdown(template, closable);
                    pageViewCallback.setNodeLastRunTime(id, AccessUtil.currentTimeMillis());
                }
            } else if (ACTION_SHOWLOGIN.equals(name)) {
                if (isAllowToRun(true)) {
                    ruleExecuteListener.onShowLogin();
                    pageViewCallback.setNodeLastRunTime(id, AccessUtil.currentTimeMillis());
                }
            } else if (ACTION_SHOWTEMPLATE.equals(name)) {
                if (isAllowToRun(false)) {
                    DelayRule delayRule = new DelayRule(delay, delayType);
                    PaywallTemplate template = new PaywallTemplate(style, selector, delayRule,
                            this.template.id, this.template.type, this.template.html, version, targetTemplateId, targetTemplateVersion, googleSkus);
                    ruleExecuteListener.onShowTemplate(template, closable);
                    pageViewCallback.setTemplateLastShownTime(template.templateId, AccessUtil.currentTimeMillis());
                }
            }
            return true;
        } catch (Exception exception) {
            Log.e(TAG, "evaluate() failed for action " + name + " node: " + id, exception);
            return false;
        }
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean isBooleanFlowGate() {
        return true;
    }

    @Override
    public RawResource.RawFlowGate getFlowGate() {
        return null;
    }

    @Override
    public List<RawResource.RawFlowGate> getFlowGates() {
        return null;
    }

    public void setRuleExecuteListener(RuleExecuteListener ruleExecuteListener) {
        this.ruleExecuteListener = ruleExecuteListener;
    }

    public void setPageViewCallback(PageViewCallback pageViewCallback) {
        this.pageViewCallback = pageViewCallback;
    }

    /**
     * isNodeId picks the timestamp: node last-run time when true, template last-shown time when
     * false. A missing schedule, an inactive one, or an unselected or missing repeatEvery allows
     * the run.
     */
    private boolean isAllowToRun(boolean isNodeId) {
        if (this.runSchedule == null) {
            return true;
        }
        if (!runSchedule.active) {
            return true;
        }
        if (runSchedule.repeatEvery == null || !runSchedule.repeatEvery.selected) {
            return true;
        }

        long lastTrigger;
        if (isNodeId) {
            lastTrigger = pageViewCallback.getNodeLastRunTime(this.id);
        } else {
            lastTrigger = pageViewCallback.getTemplateLastShownTime(this.template.id);
        }

        return shouldRepeat(runSchedule.repeatEvery, lastTrigger);
    }

    /**
     * Converts unit to milliseconds and allows a repeat once value such periods have passed since
     * the last trigger. Example: unit days, value 2, last trigger at 1,000,000 ms gives 1,000,000
     * + 86,400,000 × 2 = 173,800,000, so the action may run again from that time on.
     */
    private boolean shouldRepeat(RepeatInterval repeatEvery, long lastPageViewTimestamp) {
        long ms;
        if ("hours".equalsIgnoreCase(repeatEvery.unit)) {
            ms = 1000 * 60 * 60;
        } else if ("days".equalsIgnoreCase(repeatEvery.unit)) {
            ms = 1000 * 60 * 60 * 24L;
        } else if ("weeks".equalsIgnoreCase(repeatEvery.unit)) {
            ms = 1000 * 60 * 60 * 24 * 7L;
        } else if ("months".equalsIgnoreCase(repeatEvery.unit)) {
            // A month is counted as 30 days.
            ms = 1000 * 60 * 60 * 24 * 30L;
        } else {
            // An unrecognised or null unit counts as hours.
            ms = 1000 * 60 * 60;
        }

        // A value of zero or less never allows a repeat, however long ago the last trigger was.
        return repeatEvery.value > 0 && lastPageViewTimestamp + ms * repeatEvery.value <= AccessUtil.currentTimeMillis();
    }


    /**
     * Only name, id and notes are shown.
     */
    @Override
    public String toString() {
        return "RawAction{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", notes='" + notes + '\'' +
                '}';
    }
}
