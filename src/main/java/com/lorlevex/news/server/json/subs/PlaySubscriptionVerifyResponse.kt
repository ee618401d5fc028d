/*
 * Holds a subscription verification reply: status, valid and failed_reason as raw strings, plus an
 * optional PlaySubscriptionItem, with every field null when absent.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaySubscriptionVerifyResponse(
    @Json(name = "status") val status: String? = null,
    @Json(name = "valid") val valid: String? = null,
    @Json(name = "failed_reason") val failedReason: String? = null,
    @Json(name = "subscription") val subscription: PlaySubscriptionItem? = null,
)
