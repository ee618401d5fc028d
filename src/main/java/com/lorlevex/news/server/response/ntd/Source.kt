/*
 * Holds the high, medium and low strings read from JSON; each one defaults to an empty string when
 * it is missing.
 */
package com.lorlevex.news.server.response.ntd

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Source(
    @Json(name = "high")
    var high: String = "",
    @Json(name = "medium")
    val medium: String = "",
    @Json(name = "low")
    val low: String = ""
)
