package com.lorlevex.news.server.response.ntd

import v6.Json
import v6.JsonClass

/**
 * Each field defaults to an empty string when its key is absent.
 */
@JsonClass(generateAdapter = true)
data class Source(
    @Json(name = "high")
    var high: String = "",
    @Json(name = "medium")
    val medium: String = "",
    @Json(name = "low")
    val low: String = ""
)
