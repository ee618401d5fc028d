/*
 * Holds four lists of strings keyed by snake_case JSON names; any list missing from the JSON
 * defaults to empty, so decoding never needs all four.
 */
package com.lorlevex.news.server.response.ntd

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SourceParams(
    @Json(name = "content_related")
    val contentRelated: List<String> = emptyList(),
    @Json(name = "player_device_related")
    val playerDeviceRelated: List<String> = emptyList(),
    @Json(name = "privacy_related")
    val privacyRelated: List<String> = emptyList(),
    @Json(name = "marketing_related")
    val marketingRelated: List<String> = emptyList()
)
