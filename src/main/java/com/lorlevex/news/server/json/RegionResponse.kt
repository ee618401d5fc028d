/*
 * Holds the outer response for a region lookup: an optional 'data' object and an optional
 * 'message' string stored as errorMessage.
 */
package com.lorlevex.news.server.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegionResponse (
    @Json(name = "data")
    val data: RegionResponseData?,
    @Json(name = "message")
    val errorMessage: String? = null
)
