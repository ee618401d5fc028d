/*
 * Gson-mapped resource node of a rule that decides whether the page being shown qualifies, using a
 * URL and tag list pushed in through setUrlAndTags before evaluate runs. evaluate only accepts
 * nodes named "pages" or "segpages": an allPages target passes outright, otherwise a failing URL
 * matcher rejects and the tag matcher gives the final answer. Both matchers split each rule value
 * on commas, trim each piece and sort rules into include and exclude sets, with the kind "all" or
 * "any" choosing how the two sets combine. Nested classes carry the gate lists returned by
 * getFlowGates and getFlowGate.
 */
package com.lorlevex.news.server.response.pipa;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.features.paywall.PaywallRenderer;

import java.util.ArrayList;
import java.util.List;

@Keep
public class RawResource implements PipaComponent {
    private static final String TAG = "Pipa" + RawResource.class.getSimpleName();
    /**
     * Gate lists from the "flowgate" key; getFlowGate reads only the first entry.
     */
    @SerializedName("flowgate") List<RawFlowGate> flowGates;
    @SerializedName("name") public String name;
    @SerializedName("id") public int id;
    @SerializedName("notes") public String notes;
    /**
     * Targeting rules read by evaluate; must be present for a "pages" or "segpages" node, since
     * evaluate dereferences it without a null check.
     */
    @SerializedName("target") TargetSpec target;

    /**
     * Per-page context supplied by setUrlAndTags rather than by JSON; a null or empty url makes
     * evaluate skip the URL rules.
     */
    private String url;
    private List<String> tagList;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public List<RawFlowGate> getFlowGates() {
        return flowGates;
    }

    /**
     * Returns the first gate only, so flowGates must be non-null and non-empty or this throws.
     */
    @Override
    public RawFlowGate getFlowGate() {
        return flowGates.get(0);
    }

    /**
     * Must be called for the current page before evaluate; url feeds matchUrl and tags feed
     * matchTags.
     */
    public void setUrlAndTags(final String url, List<String> tags) {
        this.url = url;
        this.tagList = tags;
    }

    public boolean isPage() {
        return RAW_PAGES.equals(name);
    }

    public boolean isSegPage() {
        return RAW_SEGAGES.equals(name);
    }

    @Override
    public boolean evaluate() {
        // Only page-type nodes are evaluated; any other name, including null, falls through to
        // false.
        if (RAW_PAGES.equals(name) || RAW_SEGAGES.equals(name)) {
            // allPages overrides both the URL and the tag rules.
            if (target.allPages) {
                return true;
            }
            // With no url known, only the tags decide; URL matching here is non-exact, through
            // PaywallRenderer.matches.
            if (!TextUtils.isEmpty(url)) { // check the url
                if (target.urls != null && !target.urls.matchUrl(id, FIELD_URLS, url, false)) {
                    return false;
                }
            }
            // Passing the URL check is not enough: a missing tags matcher yields false, so a page
            // node without allPages needs tag rules that accept tagList.
            return target.tags != null && target.tags.matchTags(id, name, FIELD_TAGS, tagList);
        }
        return false;
    }

    static class TargetSpec {
        @SerializedName("allpages") public boolean allPages;
        @SerializedName("urls") public ResourceMatcher urls;
        @SerializedName("tags") public ResourceMatcher tags;
        @SerializedName("zones") public ResourceMatcher zones;
    }

    /**
     * A kind ("all" or "any") plus include/exclude rules whose values may each hold several
     * comma-separated entries.
     */
    static class ResourceMatcher {
        @SerializedName("kind") public String kind;
        @SerializedName("data") public List<RuleValue> data;

        /**
         * Each trimmed entry is compared with equals when exact and with
         * PaywallRenderer.matches(entry, currentPage) otherwise; a null, empty or unrecognised
         * kind returns false, and once the kind is recognised data and every rule value must be
         * non-null.
         */
        public boolean matchUrl(long id, final String field, final String currentPage, boolean exact) {
            if (TextUtils.isEmpty(kind)) {
                return false;
            }
            switch (kind.toLowerCase()) {
                // Kind all: the page must hit some include entry (when includes exist) and then no
                // exclude entry. With exact matching, include "a, b", exclude "c" and page "b"
                // gives true; page "c" fails the includes, and with no includes at all page "c"
                // reaches the excludes and is rejected.
                case KIND_ALL:
                    Log.d(TAG,field + " kind = all ");
                    List<RuleValue> included = new ArrayList<>();
                    List<RuleValue> excluded = new ArrayList<>();
                    for (RuleValue r : data) {
                        if (r.include) { included.add(r); } else { excluded.add(r); }
                    }
                    boolean matched = true;
                    if (! included.isEmpty()) { /* with kind all, having no include rules matches everything */
                        matched = false;
                        for(RuleValue rule : included) {
                            String[]  vals = rule.value.split(",");
                            for (String v : vals) {
                                String val = v.trim();
                                if (exact) {
                                    if (val.equals(currentPage)) {
                                        matched = true;
                                        break;
                                    }
                                } else {
                                    if (PaywallRenderer.matches(val, currentPage)) {
                                        matched = true;
                                        break;
                                    }
                                }
                           }
                           // Leaves the rule loop once an entry matched, since the inner break
                           // only exits the entry loop.
                           if (matched) break;
                        }
                    }
                    if (!matched) return false;
                    if (excluded.size() == 0) return true;
                    // A single exclude hit rejects the page even after an include matched.
                    for(RuleValue rule : excluded) {
                        String[]  vals = rule.value.split(",");
                        for (String v : vals) {
                            String val = v.trim();
                            if (exact) {
                                if (val.equals(currentPage)) {
                                    return false;
                                }
                            } else {
                                if (PaywallRenderer.matches(val, currentPage)) {
                                    return false;
                                }
                            }
                        }
                    }
                    return true;
                // Kind any: one include hit accepts at once and the excludes are never consulted.
                case KIND_ANY:
                    included = new ArrayList<>();
                    excluded = new ArrayList<>();
                    for (RuleValue r : data) {
                        if (r.include) { included.add(r); } else { excluded.add(r); }
                    }
                    matched = false;
                    if (! included.isEmpty()) {
                        for(RuleValue rule : included) {
                            String[]  vals = rule.value.split(",");
                            for (String v : vals) {
                                String val = v.trim();
                                if (exact) {
                                    if (val.equals(currentPage)) {
                                        matched = true;
                                        break;
                                    }
                                } else {
                                    if (PaywallRenderer.matches(val, currentPage)) {
                                        matched = true;
                                        break;
                                    }
                                }
                            }
                            if (matched) break;
                        }
                    }
                    if (matched) return true;
                    // No include hit and no exclude rules means rejection.
                    if (excluded.isEmpty()) return false;
                    // Reached when no include matched but excludes exist, so the page passes
                    // unless it hits one. With exact matching, include "a", exclude "c" and page
                    // "d" gives true, while page "c" gives false.
                    for(RuleValue rule : excluded) {
                        String[]  vals = rule.value.split(",");
                        for (String v : vals) {
                            String val = v.trim();
                            if (exact) {
                                if (val.equals(currentPage)) {
                                    return false;
                                }
                            } else {
                                if (PaywallRenderer.matches(val, currentPage)) {
                                    return false;
                                }
                            }
                        }
                    }
                    return true;
            }
            return false;
        }

        /**
         * Same include/exclude scheme as matchUrl, but each entry is compared with equals against
         * every string in tags, so tags must be non-null whenever a rule is present.
         */
        public boolean matchTags(long id, String resourceName, final String field, List<String> tags) {
            if (TextUtils.isEmpty(kind)) {
                return false;
            }
            switch (kind.toLowerCase()) {
                // Kind all: some include entry must equal some tag, then no exclude entry may
                // equal any tag. Include "sports,news", exclude "opinion" and tags [news, opinion]
                // pass the includes but are rejected by the exclude.
                case KIND_ALL:
                    Log.d(TAG, field + " kind = all ");
                    List<RuleValue> included = new ArrayList<>();
                    List<RuleValue> excluded = new ArrayList<>();
                    for (RuleValue r : data) {
                        if (r.include) { included.add(r); } else { excluded.add(r); }
                    }
                    boolean matched = true;
                    if (! included.isEmpty()) {
                        matched = false;
                        for(RuleValue rule : included) {
                            String[]  vals = rule.value.split(",");
                            for (String v : vals) {
                                String val = v.trim();
                                for (String c : tags) {
                                    if (val.equals(c)) {
                                        matched = true;
                                        break;
                                    }
                                }
                                if (matched) break;
                            }
                        }
                    }
                    if (!matched) return false;
                    if (excluded.size() == 0) return true;
                    for(RuleValue rule : excluded) {
                        String[]  vals = rule.value.split(",");
                        for (String v : vals) {
                            String val = v.trim();
                            for (String c : tags) {
                                if (val.equals(c)) {
                                    Log.d(TAG, "match() exclude " + c + " ... " + val);
                                    return false;
                                }
                            }
                        }
                    }
                    return true;

                case KIND_ANY:
                    included = new ArrayList<>();
                    excluded = new ArrayList<>();
                    for (RuleValue r : data) {
                        if (r.include) { included.add(r); } else { excluded.add(r); }
                    }
                    // As in matchUrl: with no include rules, only the excludes decide.
                    matched = false;
                    if (! included.isEmpty()) {
                        for(RuleValue rule : included) {
                            String[]  vals = rule.value.split(",");
                            for (String v : vals) {
                                String val = v.trim();
                                for (String c : tags) {
                                    if (val.equals(c)) {
                                        matched = true;
                                        break;
                                    }
                                }
                                if (matched) break;
                            }
                        }
                    }
                    // Kind any: one tag equal to any include entry accepts immediately.
                    if (matched) return true;
                    if (excluded.isEmpty()) return false;
                    // Reached with no include hit: the node passes unless a tag equals an exclude
                    // entry, so exclude "opinion" with tags [news] gives true.
                    for(RuleValue rule : excluded) {
                        String[]  vals = rule.value.split(",");
                        for (String v : vals) {
                            String val = v.trim();
                            for (String c : tags) {
                                if (val.equals(c)) {
                                    return false;
                                }
                            }
                        }
                    }
                    return true;
            }
            return false;
        }

    }


    /**
     * Plain data holder for a variant gate read from JSON: an int execution list and a percent.
     */
    public static class VariantFlowGate {
        @SerializedName("description") public String description;
        @SerializedName("execution") public List<Integer> execution;
        @SerializedName("percent") public float percent;
    }

    /**
     * Boolean gate holding the int lists under the "true" and "false" keys.
     */
    public static class BooleanFlowGate {
        @SerializedName("description") public String description;
        @SerializedName("true") public List<Integer> trueGate;
        @SerializedName("false") public List<Integer> falseGate;

        /**
         * Renders each element as "[int]" + value + ";", so [3, 7] becomes "[int]3;[int]7;"; a
         * null list gives "null" and an empty one gives an empty string, while a null element
         * would throw on intValue.
         */
        public String formatIntList(List<Integer> intList) {
            String s = "";
            if (intList == null) return "null";
            for(Integer i : intList) {
                s += "[int]"+i.intValue()+";";
            }
            return s;
        }

        @Override
        public String toString() {
            return "BooleanFlowGate{" +
                    "description='" + description + '\'' +
                    ", trueGate=" + formatIntList(trueGate) +
                    ", falseGate=" + formatIntList(falseGate) +
                    '}';
        }
    }

    /**
     * One gate entry; the JSON may supply a variant gate, a boolean gate or both, and an absent
     * one stays null.
     */
    public static class RawFlowGate {
        @SerializedName("variant") public VariantFlowGate variantFlowGate;
        @SerializedName("boolean") public BooleanFlowGate booleanFlowGate;

        @Override
        public String toString() {
            return "RawFlowGate{" +
                    "booleanFlowGate=" + booleanFlowGate +
                    ", variantFlowGate=" + variantFlowGate +
                    '}';
        }
    }

    /**
     * A single rule: include decides whether a hit accepts or rejects, and value may list several
     * comma-separated entries.
     */
    public static class RuleValue {
        @SerializedName("include") public boolean include;
        @SerializedName("value") public String value;
    }

    /**
     * Always reports a boolean gate for resource nodes, whatever the gate list holds.
     */
    @Override
    public boolean isBooleanFlowGate() {
        return true;
    }

    @Override
    public String toString() {
        return "RawResource{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", notes='" + notes + '\'' +
                ", target=" + target +
                ", flowGates=" + flowGates +
                '}';
    }

    /**
     * Kinds are compared after lowercasing, so "ALL" or "Any" in JSON work as well.
     */
    private static final String KIND_ALL = "all";
    private static final String KIND_ANY = "any";

    private static final String FIELD_URLS = "urls";
    private static final String FIELD_ZONES = "zones";
    private static final String FIELD_TAGS = "tags";
    /**
     * Only nodes with these two names are evaluated; isPage and isSegPage test them.
     */
    private static final String RAW_PAGES = "pages";
    private static final String RAW_SEGAGES = "segpages";
}
