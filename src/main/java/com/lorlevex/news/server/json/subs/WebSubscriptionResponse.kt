/*
 * Models a subscription response: a status string and a two-level map whose inner values each hold
 * one subscription's plan, term and status fields. Every field has a default, so any key absent
 * from the JSON falls back to null or an empty map.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebSubscriptionResponse (
    @Json(name = "status") val status: String? = null,
    @Json(name = "data") val data: Map<String, Map<String,SubsData>> = mapOf()
){

    /**
     * Only currentTermStart and currentTermEnd are var, so only they can be reassigned after
     * parsing.
     */
    @JsonClass(generateAdapter = true)
    data class SubsData (
        @Json(name = "createdAt") val createdAt: String? = null,
        @Json(name = "currentTermStart") var currentTermStart: String? = null,
        @Json(name = "currentTermEnd") var currentTermEnd: String? = null,
        @Json(name = "planId") val planId: String? = null,
        @Json(name = "planPeriod") val planPeriod: String? = null,
        @Json(name = "planPeriodUnit") val planPeriodUnit: String? = null,
        @Json(name = "planInvoiceName") val planInvoiceName: String? = null,
        @Json(name = "planName") val planName: String? = null,
        @Json(name = "subsStatus") val subsStatus: String? = null,
        @Json(name = "subsType") val subsType: String? = null,
    )



}
