/*
 * Holds one trigger node mapped from JSON and decides in evaluate, by name, whether flow passes
 * it: a page-view meter, an A/B test that always passes, or a date window. The meter path uses the
 * page-view callback keyed by user id and meter id: it first moves the meter's start time when the
 * reset rule fires, then either reports the meter expired and returns true, or counts the current
 * url as a new view, reports the count and returns false. The four setters supply the state
 * evaluate reads, so they are set before it is called.
 */
package com.lorlevex.news.server.response.pipa;

import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.features.paywall.AccessUtil;
import com.lorlevex.news.features.paywall.PageViewCallback;
import com.lorlevex.news.features.paywall.RuleExecuteListener;
import com.lorlevex.news.manager.PageViewManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Keep
public class RawEventAndTrigger implements PipaComponent {
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public int id;
    @SerializedName("notes")
    public String notes;
    // fields used to compute trigger
    @SerializedName("enddate")
    public String endDate;
    /**
     * Both dates are yyyy-MM-dd strings parsed in the device's default time zone and read only by
     * the segdate branch.
     */
    @SerializedName("startdate")
    public String startDate;
    /**
     * Names the counter whose start time and view count the callback keeps per user.
     */
    @SerializedName("meter")
    public String meterId;
    @SerializedName("target")
    Target target;

    @SerializedName("flowgate")
    List<RawResource.RawFlowGate> flowGates;
    private static final String TAG = "Pipa" + RawEventAndTrigger.class.getSimpleName();
    private RuleExecuteListener ruleExecuteListener;

    /**
     * When null, the meter branch returns false at once.
     */
    PageViewCallback pageViewCallback;

    /**
     * The page being viewed; a url the user has already seen is not counted again.
     */
    String url;
    String userId;

    /**
     * True when now is at or after the midnight that starts the given day; an unparsable string
     * gives false.
     */
    private boolean isAfterDate(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date = sdf.parse(dateString);
            return date != null && AccessUtil.currentTimeMillis() >= date.getTime();
        } catch (ParseException parseException) {
            parseException.printStackTrace();
            return false;
        }
    }

    /**
     * True when now is at or before the midnight that starts the given day, so the end day itself
     * is outside the window once it begins; an unparsable string gives false.
     */
    private boolean isBeforeDate(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date = sdf.parse(dateString);
            return date != null && AccessUtil.currentTimeMillis() <= date.getTime();
        } catch (ParseException parseException) {
            parseException.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean evaluate() {
        try {
            if ("pageviewmeter".equalsIgnoreCase(name)) {
                if (pageViewCallback == null)
                    return false;

                String pageViewStartTimeMeterId = meterId;

                Log.d(TAG, name + ", will reset " + pageViewStartTimeMeterId + ", after " + target.resetAfter.value + " " + target.resetAfter.unit + " " + userId);

                // Read before the reset checks; a stored value of 0 means the meter has not
                // started, and the time branch then starts it now.
                long pageViewStartTime = pageViewCallback.getPageViewStartTime(userId, pageViewStartTimeMeterId);

                if (target != null && target.resetAfter != null && target.resetAfter.selected) {
                    // With the pageviews unit, the start time is moved once the meter holds at
                    // least value views; this code only moves the start time.
                    if ("pageviews".equals(target.resetAfter.unit)) { // counter
                        int pageView = pageViewCallback.getPageViewCount(userId, pageViewStartTimeMeterId);
                        if (pageView >= target.resetAfter.value) {
                            pageViewCallback.setPageViewStartTime(userId, pageViewStartTimeMeterId, AccessUtil.currentTimeMillis());
                        }
                    } else if (pageViewStartTime == 0) {
                        Log.d(TAG, "reset pageViewStartTime!! " + pageViewStartTimeMeterId);
                        pageViewCallback.setPageViewStartTime(userId, pageViewStartTimeMeterId, AccessUtil.currentTimeMillis());
                    } else {
                        long ms;
                        // Unknown units count as days here, whereas RawAction counts them as
                        // hours.
                        switch (target.resetAfter.unit) {
                            case "hours":   ms = 1000 * 60 * 60; break;
                            case "days":    ms = 1000 * 60 * 60 * 24; break;
                            case "weeks":   ms = 1000 * 60 * 60 * 24 * 7; break;
                            case "months":  ms = 1000 * 60 * 60 * 24 * 30L; break;
                            default:        ms = 1000 * 60 * 60 * 24; break;
                        }
                        // Example: unit hours, value 3 gives 3,600,000 × 3 = 10,800,000 ms, so a
                        // meter started at T restarts once now passes T + 10,800,000.
                        ms *= target.resetAfter.value;

                        Log.d(TAG, "resetTime: " + pageViewStartTimeMeterId + " " + (pageViewStartTime + ms)  + " <? " + AccessUtil.currentTimeMillis());

                        if ((pageViewStartTime + ms) < AccessUtil.currentTimeMillis()) {
                            Log.d(TAG, "resetTime!! " + pageViewStartTimeMeterId);
                            pageViewCallback.setPageViewStartTime(userId, pageViewStartTimeMeterId, AccessUtil.currentTimeMillis());
                        }
                    }
                }

                // Read after any reset above, so a restart affects this evaluation.
                int brandView = pageViewCallback.getPageViewCount(userId, pageViewStartTimeMeterId);
                // A repeat view of the same url reports the current count without adding to it and
                // never expires the meter.
                if (pageViewCallback.hasViewed(userId, url)) {
                    ruleExecuteListener.onPageViewUpdate(brandView, target.expireAt.value);
                    return false;
                }

                // Example: expireAt value 5 with 5 counted views fires onMeterExpired and returns
                // true; with 4 views the page is added, the callback's returned count is reported,
                // and false is returned, so the next new page expires the meter.
                if (brandView >= target.expireAt.value) {
                    Log.d(TAG, meterId + " expired at: " + target.expireAt.value);
                    ruleExecuteListener.onMeterExpired();
                    return true;
                } else {
                    int pageView = pageViewCallback.addPageView(userId, pageViewStartTimeMeterId, url);
                    Log.d(TAG, "pageView: " + pageView + " " + target.expireAt.value);
                    ruleExecuteListener.onPageViewUpdate(pageView, target.expireAt.value);
                    return false;
                }
            } else if ("abtest".equalsIgnoreCase(name)) {
                return true;
           } else if ("segdate".equalsIgnoreCase(name)) {
                // An end date that is set and already reached blocks the node; otherwise a set
                // start date must have passed; with neither set the node passes.
                if (endDate != null && !endDate.isEmpty() && isBeforeDate(endDate) == false) {
                    return false;
                }
                if (startDate != null && !startDate.isEmpty()) {
                    return isAfterDate(startDate);
                }
                return true;
            } else {
                Log.e(TAG, "None supported node: " + name);
            }
            return false;
        } catch (Exception exception) {
            return false;
        }
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * True if any gate carries a booleanFlowGate value.
     */
    @Override
    public boolean isBooleanFlowGate() {
        for (RawResource.RawFlowGate flowGate : flowGates) {
            if (flowGate.booleanFlowGate != null)
                return true;
        }
        return false;
    }

    @Override
    public RawResource.RawFlowGate getFlowGate() {
        // An empty list throws IndexOutOfBoundsException here.
        return flowGates.get(0);
    }

    @Override
    public List<RawResource.RawFlowGate> getFlowGates() {
        return flowGates;
    }

    public void setRuleExecuteListener(RuleExecuteListener ruleExecuteListener) {
        this.ruleExecuteListener = ruleExecuteListener;
    }

    public void setPageViewCallback(PageViewManager pageViewCallback) {
        this.pageViewCallback = pageViewCallback;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    static class UniqueViewOnly {
        @SerializedName("value")
        public boolean value;

    }

    static class ExpireAt {
        @SerializedName("value")
        public int value;

    }
    static class ResetAfter {
        @SerializedName("value")
        public int value;
        @SerializedName("unit")
        public String unit;
        @SerializedName("selected")
        public Boolean selected;
    }

    /**
     * Meter settings: resetAfter decides when counting restarts, expireAt is the view limit, and
     * uniqueViewOnly is not read by evaluate.
     */
    public static class Target {
        @SerializedName("resetafter")
        ResetAfter resetAfter;

        @SerializedName("expireat")
        ExpireAt expireAt;

        @SerializedName("uniqueviewonly")
        UniqueViewOnly uniqueViewOnly;
    }

    @Override
    public String toString() {
        return "RawEventAndTrigger{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", notes='" + notes + '\'' +
                ", target=" + target +
                ", flowGates=" + flowGates +
                '}';
    }
}
