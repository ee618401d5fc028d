/*
 * Holds one subscription record exchanged as JSON, binding each property to a wire key through the
 * companion constants. Every parameter has a default, so a missing key yields null for strings, 0
 * for numbers and false for flags. Equality, hashing and copy come from the data class over all 19
 * properties.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true makes Moshi use PlaySubscriptionItemJsonAdapter from this package instead
 * of reflection, so any property added, removed or reordered here must also change in that
 * adapter's name table, mask bits and constructor signature.
 */
@JsonClass(generateAdapter = true)
data class PlaySubscriptionItem(
    @Json(name = KEY_PACKAGE_NAME)
    val packageName: String? = null,

    @Json(name = KEY_SUBSCRIPTION_ID)
    val subscriptionId: String? = null,

    @Json(name = KEY_SUBSCRIPTION_TITLE)
    val subscriptionTitle: String? = null,

    @Json(name = KEY_PERIOD)
    val period: String? = null,

    @Json(name = KEY_ACTIVE_UNTIL_MILLISEC)
    val activeUntilMillisec: Long = 0,

    @Json(name = KEY_IS_ENTITLEMENT_ACTIVE)
    val isEntitlementActive: Boolean = false,

    @Json(name = KEY_WILL_RENEW)
    val willRenew: Boolean = false,

    @Json(name = KEY_IS_EXPIRED)
    val isExpired: Boolean = false,

    @Json(name = KEY_IS_CANCELLED)
    val isCancelled: Boolean = false,

    @Json(name = KEY_IS_FREE_TRIALS)
    val isFreeTrials: Boolean = false,

    @Json(name = KEY_IS_GRACE_PERIOD)
    val isGracePeriod: Boolean = false,

    @Json(name = KEY_IS_ACCOUNT_HOLD)
    val isAccountHold: Boolean = false,

    @Json(name = KEY_PURCHASE_TOKEN)
    val purchaseToken: String? = null,

    @Json(name = KEY_PURCHASE_TIME)
    val purchaseTime: Long = 0,

    @Json(name = KEY_ORDER_ID)
    val orderId: String? = null,

    @Json(name = KEY_PRICE_AMOUNT_MICROS)
    val priceAmountMicros: Long = 0,

    @Json(name = KEY_PRICE_CURRENCY_CODE)
    val priceCurrencyCode: String? = null,

    @Json(name = KEY_DEFER_DAYS)
    val deferDays: Int = 0,

    @Json(name = KEY_DEFER_TIME)
    val deferTime: Long = 0
) {
    /**
     * These strings are the JSON keys on the wire, so changing one changes the format. The adapter
     * spells the same names literally in its options table, so both places must change together.
     */
    companion object {
        const val KEY_PACKAGE_NAME = "packageName"
        const val KEY_SUBSCRIPTION_ID = "subscriptionId"
        const val KEY_SUBSCRIPTION_TITLE = "subscriptionTitle"
        const val KEY_PERIOD = "period"
        const val KEY_ACTIVE_UNTIL_MILLISEC = "activeUntilMillisec"
        const val KEY_IS_ENTITLEMENT_ACTIVE = "isEntitlementActive"
        const val KEY_WILL_RENEW = "willRenew"
        const val KEY_IS_EXPIRED = "isExpired"
        const val KEY_IS_CANCELLED = "isCancelled"
        const val KEY_IS_FREE_TRIALS = "isFreeTrials"
        const val KEY_IS_GRACE_PERIOD = "isGracePeriod"
        const val KEY_IS_ACCOUNT_HOLD = "isAccountHold"
        const val KEY_PURCHASE_TOKEN = "purchaseToken"
        const val KEY_PURCHASE_TIME = "purchaseTime"
        const val KEY_ORDER_ID = "orderId"
        const val KEY_PRICE_AMOUNT_MICROS = "priceAmountMicros"
        const val KEY_PRICE_CURRENCY_CODE = "priceCurrencyCode"
        const val KEY_DEFER_DAYS = "deferDays"
        const val KEY_DEFER_TIME = "deferTime"
    }
}
