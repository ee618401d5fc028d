/*
 * Wraps a response status string and a list of post-count entries read from the data key.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawPostCountResponse(
    @Json(name = "status") val status: String? = null,
    @Json(name = "data") var rawPostCountList: List<RawPostCount> = emptyList()
)
