/*
 * Holds one store subscription purchase with its entitlement flags, expiry and order data, and
 * answers SubscriptionInfo status queries. statusAt reads activeUntilMillisec and treats null or
 * zero as no expiry, falling back on isEntitlementActive alone. isActiveAt checks only the case of
 * a passed expiry on an entitlement that is still active and renewing. The three-argument
 * constructor yields an active, renewing purchase with no expiry, while the empty one leaves every
 * flag false.
 */
package app.model

import android.text.TextUtils
import billing.SubscriptionInfo
import billing.SubscriptionStatus
import java.io.Serializable

class PlaySubscription : SubscriptionInfo, Serializable {

    var primaryKey = 0

    var subscriptionStatusJson: String? = null

    var subAlreadyOwned = false

    var isLocalPurchase = false

    // "apple" and "chargebee" mark a managed subscription
    var paymentProvider: String? = null

    var orderId: String? = null
    var subscriptionTitle: String? = null
    var transactionId: String? = null
    var purchaseToken: String? = null
    var purchaseTimeMillis: Long = 0
    var originalJson: String? = null

    var deferDays = 0
    var deferTime: Long = 0

    /**
     * The reference for this type is the sku, so it stays null until sku is set.
     */
    override val reference: String? get() = sku

    /**
     * The subscription status at the given point in time. Without an expiry date,
     * falls back to [isEntitlementActive].
     */
    override fun statusAt(atTimeMillis: Long): SubscriptionStatus {
        val activeUntil = activeUntilMillisec ?: 0L
        return when {
            activeUntil == 0L -> when {
                isEntitlementActive -> SubscriptionStatus.ACTIVE
                else -> SubscriptionStatus.EXPIRED
            }
            // The bound is inclusive: with activeUntil 1000, a time of 1000 gives ACTIVE. A time
            // of 1500 gives NOT_SURE if the entitlement is active and renewing, and EXPIRED
            // otherwise.
            atTimeMillis <= activeUntil -> SubscriptionStatus.ACTIVE
            // Expiry date is in the past but the entitlement is still active and set to renew
            isEntitlementActive && willRenew -> SubscriptionStatus.NOT_SURE
            else -> SubscriptionStatus.EXPIRED
        }
    }

    val isManagedSubscription: Boolean
        get() {
            // A non-empty paymentProvider decides on its own. Only when it is null or empty is the
            // sku matched against the two placeholder values, and a null sku then gives false.
            return if (!TextUtils.isEmpty(paymentProvider)) {
                paymentProvider == "chargebee" || paymentProvider == "apple"
            } else {
                sku == "_web_sub_placeholder" || sku == "_apple_sub_placeholder"
            }
        }

    var sku: String? = null

    var developerPayload: String? = null
    var lastUpdated: Long = 0
    var isEntitlementActive = false
    var willRenew = false
    /**
     * Zero, the default, and null both mean no expiry date to statusAt and isActiveAt.
     */
    var activeUntilMillisec: Long? = 0
    var isTrialEligible = false
    var isCancelled = false
    var isFreeTrial = false
    var isGracePeriod = false
    var isAccountHold = false

    // Further play_subscriptions columns
    var platform: String? = null
    var packageName: String? = null
    var period: String? = null
    var isExpired = false
    var priceAmountMicros: Long = 0
    var priceCurrencyCode: String? = null

    /**
     * Fills in an active, renewing entitlement with no expiry, so statusAt reports ACTIVE at any
     * time.
     */
    constructor(lastUpdated: Long, sku: String?, developerPayload: String?) {
        this.sku = sku
        this.developerPayload = developerPayload
        this.lastUpdated = lastUpdated
        isEntitlementActive = true
        willRenew = true
        activeUntilMillisec = 0L
        isTrialEligible = false
        isCancelled = false
        isFreeTrial = false
        isGracePeriod = false
        isAccountHold = false
    }

    constructor()

    // True once the expiry date has passed while the entitlement is active and set to renew
    fun isActiveAt(atTimeMillis: Long): Boolean {
        val activeUntil = activeUntilMillisec ?: 0L
        return if (activeUntil == 0L) {
            false
        } else {
            // Equality counts as passed: with activeUntil 1000, a time of 1000 gives true here,
            // while statusAt still reports ACTIVE.
            willRenew && isEntitlementActive && atTimeMillis >= activeUntil
        }
    }

    /**
     * Prints a subset of the fields; tokens, order and transaction ids, the original JSON and the
     * price are left out.
     */
    override fun toString(): String {
        return "PlaySubscription{" +
                "primaryKey=" + primaryKey +
                ", subscriptionStatusJson='" + subscriptionStatusJson + '\'' +
                ", subAlreadyOwned=" + subAlreadyOwned +
                ", isLocalPurchase=" + isLocalPurchase +
                ", sku='" + sku + '\'' +
                ", subscriptionTitle='" + subscriptionTitle + '\'' +
                ", isEntitlementActive=" + isEntitlementActive +
                ", willRenew=" + willRenew +
                ", activeUntilMillisec=" + activeUntilMillisec +
                ", isFreeTrial=" + isFreeTrial +
                ", isGracePeriod=" + isGracePeriod +
                ", isAccountHold=" + isAccountHold +
                ", deferDays=" + deferDays +
                ", deferTime=" + deferTime +
                '}'
    }
}
