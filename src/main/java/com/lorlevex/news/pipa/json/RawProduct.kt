/*
 * Holds one product entry read from JSON. Only productId is required: title and both color fields
 * default to empty strings, and every other field defaults to null.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true pairs this class with RawProductJsonAdapter, which Moshi then uses
 * instead of reflection.
 */
@JsonClass(generateAdapter = true)
data class RawProduct(
    @Json(name = "groupId") val groupId: String? = null,
    @Json(name = "oldProductId") val oldProductId: String? = null,
    @Json(name = "productId") val productId: String,
    @Json(name = "style") val style: String? = null,
    @Json(name = "title") val title: String = "",
    @Json(name = "description") val description: String? = null,
    @Json(name = "buttonText") val buttonText: String? = null,
    @Json(name = "buttonTextColor") val buttonTextColor: String = "",
    @Json(name = "bgColor") val bgColor: String = "",
    @Json(name = "highLight") val highLight: String? = null,
    @Json(name = "badge") val badge: String? = null,
    @Json(name = "eventClick") val eventClick: String? = null,
    @Json(name = "eventPurchase") val eventPurchase: String? = null,
    @Json(name = "rewardTitle") val rewardTitle: String? = null,
    @Json(name = "rewardType") val rewardType: String? = null,
    @Json(name = "campaign") val campaign: String? = null,
) {
    /**
     * Summarizes the entry for logs: productId, then eventClick/eventPurchase and
     * rewardType-campaign. Null fields print as the text null, and title, colors and button texts
     * are left out.
     */
    override fun toString(): String {
        return String.format("RawProduct {%s :  event: %s/%s,  reward: %s-%s}",
            productId, eventClick, eventPurchase, rewardType, campaign)
    }
}
