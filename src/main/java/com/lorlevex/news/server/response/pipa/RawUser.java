/*
 * Gson-mapped user node of a rule that decides whether the current user qualifies. initParameters
 * must supply the account, subscriptions and location before evaluate or needEvaluateAtServer
 * runs, since both dereference the account directly. evaluate hands these to UserTarget, which
 * applies the selected checks in order (login status, device, country, then subscription access)
 * and stops at the first failure. BoolCheck and ListCheck hold the individual JSON checks and
 * their matching rules.
 */
package com.lorlevex.news.server.response.pipa;

import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.db.entities.Account;
import com.lorlevex.news.db.entities.Subscription;
import com.lorlevex.news.db.entities.SubscriptionStatus;
import com.lorlevex.news.features.paywall.AccessUtil;
import com.lorlevex.news.features.paywall.PaywallRenderer;
import com.lorlevex.news.server.response.ServerResponses.GeoLocationResponse.GeoLocation;

import java.util.List;

@Keep
public class RawUser implements PipaComponent {
    public static String TAG = "RawUser";
    @SerializedName("flowgate") public List<RawResource.RawFlowGate> flowGates;
    @SerializedName("name") public String name;
    @SerializedName("id") public int id;
    @SerializedName("notes") public String notes;
    @SerializedName("target") public UserTarget target;

    // these parameters are set through initParameters.
    private transient List<Subscription> subscriptions;
    /**
     * transient makes Gson skip these fields, so JSON never sets them.
     */
    public transient GeoLocation geoLocation;
    private transient Account currentAccount;

    @Override
    public List<RawResource.RawFlowGate> getFlowGates() {
        return flowGates;
    }

    @Override
    public RawResource.RawFlowGate getFlowGate() {
        return flowGates.get(0);
    }

    @Override
    public int getId() {
        return id;
    }

    /* Whether this node has to be evaluated at server side: an access check for a logged-in account.
     * */
    public boolean needEvaluateAtServer() {
        // Needs target.hasAccessTo present with a non-null selected flag and initParameters
        // already called; otherwise this throws.
        return target.hasAccessTo.selected && currentAccount.loggedIn;
    }

    @Override
    public boolean evaluate() {
        Log.d(TAG, "evaluate() node: " + id + " target accept ?? " + currentAccount.accountId + " logged in: " + currentAccount.loggedIn);
        return target.evaluate(id, currentAccount, subscriptions, geoLocation);
    }

    /**
     * Replaces only the subscription list, leaving account and location from initParameters in
     * place.
     */
    public void setSubscriptions(List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void initParameters(Account account, List<Subscription> subscribs, GeoLocation location) {
        this.subscriptions = subscribs;
        geoLocation = location;
        currentAccount = account;
    }

    public static class BoolCheck {
        @SerializedName("value") public String value;
        @SerializedName("selected") public Boolean selected;

        /**
         * A value of "true" in any case requires flag to be true and "false" requires it false;
         * any other value, including null, accepts either flag.
         */
        public boolean matchesFlag(boolean flag) {
            if (CHECK_TRUE.equalsIgnoreCase(value) && !flag) {
                return false;
            }
            if (CHECK_FALSE.equalsIgnoreCase(value) && flag) {
                return false;
            }
            return true;
        }


    }

    public static class ListCheck {
        @SerializedName("checkkind") public String checkKind;
        @SerializedName("value") public List<String> values;
        @SerializedName("selected") public Boolean selected;

        /**
         * Kind "any" accepts when at least one value matches and rejects an empty list; kind "all"
         * needs every value to match and accepts an empty list; any other kind returns false.
         * Non-exact matching calls PaywallRenderer.matches(value, accountValue). Values [US, CA]
         * with exact matching and "CA" pass any but fail all.
         */
        public boolean matchValues(long id, String accountValue, boolean exact) {
            if (CHECK_KIND_ANY.equalsIgnoreCase(checkKind)) {
                for(String value : values) {
                    if (exact) {
                        if (value.equals(accountValue)) {
                            return true;
                        }
                    } else if (PaywallRenderer.matches(value, accountValue)){
                        return true;
                    }
                }
                return false;
            }
            if (CHECK_KIND_ALL.equalsIgnoreCase(checkKind)) {
                for(String value : values) {
                    if (exact) {
                        if (!value.equals(accountValue)) {
                            return false;
                        }
                    } else if (!PaywallRenderer.matches(value, accountValue)){
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }

    public static class UserTarget {
        @SerializedName("loginstatus") public BoolCheck loginStatus;
        @SerializedName("hasaccessto") public ListCheck hasAccessTo;
        @SerializedName("hasnoaccessto") public ListCheck hasNoAccessTo;
        @SerializedName("onfirstvisit") public BoolCheck onFirstVisit;
        @SerializedName("promotionredeemed") public BoolCheck promotionRedeemed;
        @SerializedName("campaignsviewed") public BoolCheck campaignsViewed;
        @SerializedName("devices") public ListCheck devices;
        @SerializedName("geocountry") public ListCheck geoCountry;
        @SerializedName("geocity") public ListCheck geoCity;
        @SerializedName("referred") public ListCheck referred;

        /**
         * Each selected check that fails returns false at once; result starts false, so a target
         * with no selected check rejects.
         */
        public boolean evaluate(long id, Account account, List<Subscription> subscriptions, GeoLocation location) {
            boolean result = false;
            try {
                if (loginStatus != null && loginStatus.selected) {
                    result = loginStatus.matchesFlag(account.loggedIn);
                    if (!result) return false;
                }

                if (devices != null && devices.selected) {
                    // The device is always tested as the literal "Android" with exact matching.
                    result = devices.matchValues(id, "Android", true);
                    if (!result) return false;
                }

                if (geoCountry != null && geoCountry.selected) {
                    // Without a location the country check is skipped and the previous result
                    // stands.
                    if (location != null) {
                        result = geoCountry.matchValues(id, location.country, true);
                        if (!result) return false;
                    }
                }

                if (hasAccessTo != null && hasAccessTo.selected) {
                    // An empty subscription list fails the access check before any override is
                    // consulted.
                    if (subscriptions.isEmpty()) {
                        return false;
                    }
                    // A non-null override for this node id replaces the per-subscription test.
                    Boolean forcedResult = AccessUtil.getAccessOverride(id);
                    if (forcedResult != null) {
                        result = forcedResult;

                    } else {
                        for(Subscription sub : subscriptions) {
                            // Expired subscriptions are skipped and the loop stops at the first
                            // unexpired SKU that matches, so result is true exactly when some
                            // unexpired SKU matches.
                            if (sub.getStatus(AccessUtil.getCurrentTime()) == SubscriptionStatus.EXPIRED) {
                                result = false;
                                continue;
                            }
                            result = hasAccessTo.matchValues(id, sub.getSku(), false);

                            Log.d(TAG, "evaluate() node: " + id + "  hasaccessto "+ sub.getSku() +": " + result);

                            if (result) break;
                        }
                    }
                }
            } catch (Exception ex) {
            }
            // Any exception above, such as unboxing a null selected flag, is caught and the result
            // accumulated so far is returned.
            return result;
        }
    }

    @Override
    public boolean isBooleanFlowGate() {
        // Always reports a boolean gate for user nodes.
        return true;
    }

    @Override
    public String toString() {
        return "RawUser{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", notes='" + notes + '\'' +
                ", target=" + target +
                ", flowGates=" + flowGates +
                '}';
    }

    private static final String CHECK_TRUE = "true";
    private static final String CHECK_FALSE = "false";
    private static final String CHECK_KIND_ALL = "all";
    private static final String CHECK_KIND_ANY = "any";
}
