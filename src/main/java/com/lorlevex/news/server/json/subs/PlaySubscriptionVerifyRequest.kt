/*
 * Carries the identifiers for one store purchase as a JSON object: site, package, region, device,
 * subscription, purchase token and purchase time. Every field is optional and defaults to null or
 * 0.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaySubscriptionVerifyRequest(
    @Json(name = KEY_SITE_ID)
    val siteid: String? = null,

    @Json(name = KEY_PACKAGE_NAME)
    val packageName: String? = null,

    @Json(name = KEY_REGION_ID)
    val regionId: String? = null,

    @Json(name = KEY_SUB_DEVICE_ID)
    val deviceId: String? = null,

    @Json(name = KEY_SUBSCRIPTION_ID)
    val subscriptionId: String? = null,

    @Json(name = KEY_PURCHASE_TOKEN)
    val purchaseToken: String? = null,

    @Json(name = KEY_PURCHASE_TIME)
    val purchaseTime: Long = 0
) {
    companion object {
        const val KEY_SITE_ID = "siteid"
        const val KEY_PACKAGE_NAME = "packageName"
        const val KEY_REGION_ID = "regionId"
        /**
         * The wire key is lowercase "deviceid" while the property is deviceId, and siteid's key
         * matches its property name. Kotlin names and JSON keys differ, so rename properties
         * freely but keep these strings.
         */
        const val KEY_SUB_DEVICE_ID = "deviceid"
        const val KEY_SUBSCRIPTION_ID = "subscriptionId"
        const val KEY_PURCHASE_TOKEN = "purchaseToken"
        const val KEY_PURCHASE_TIME = "purchaseTime"
    }
}
