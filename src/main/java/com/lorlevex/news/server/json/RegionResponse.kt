package com.lorlevex.news.server.json

import v6.Json
import v6.JsonClass

/**
 * The service returns either data or a "message" error text, so both fields may be null.
 */
@JsonClass(generateAdapter = true)
data class RegionResponse (
    @Json(name = "data")
    val data: RegionResponseData?,
    @Json(name = "message")
    val errorMessage: String? = null
)
