/*
 * Top-level Gson model of a rule download: a schema number, a mobile flag, a plan id and a list of
 * rules, each grouping resource, user, event-and-trigger and action components.
 */
package com.lorlevex.news.server.response.pipa;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class RuleResponse {
    public int schema;
    @SerializedName("rules") public List<RawRule> rules;
    @SerializedName("mobile") public boolean isMobile;
    @SerializedName("planId") public String planId;

    public RuleResponse() {
    }

    @Override
    public String toString() {
        // Prints only the rules list.
        return
                "RuleResponse{" +
                        ", rules=" + rules +
                        '}';
    }

    @Keep
    public static class RawRule {
        @SerializedName("resource") public List<RawResource> resources;
        @SerializedName("user") public List<RawUser> users;
        @SerializedName("eventandtrigger") public List<RawEventAndTrigger> eventAndTriggers;
        @SerializedName("action") public List<RawAction> actions;

        @Override
        public String toString() {
            return "RawRule{" +
                    "resources=" + resources +
                    ", users=" + users +
                    ", eventAndTriggers=" + eventAndTriggers +
                    ", actions=" + actions +
                    '}';
        }
    }
}
