/*
 * Wraps a TV channel list read from the "channels" key, defaulting to an empty list when the key
 * is absent.
 */
package com.lorlevex.news.server.response.ntd

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetTVChannelListResponse(
    @Json(name = "channels") val tvChannelList: List<RawTVChannel> = emptyList()
)
