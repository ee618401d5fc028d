/*
 * Holds one TV channel as read from JSON. Every property has a default, so an absent key yields an
 * empty string, an empty list or a fresh SourceParams().
 */
package com.lorlevex.news.server.response.ntd

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawTVChannel(
    @Json(name = "channel_id")
    val channelId: String = "",

    @Json(name = "channel_name")
    val channelName: String = "",

    @Json(name = "thumbnail")
    val thumbnail: String = "",

    @Json(name = "thumbnail_small")
    val thumbnailSmall: String = "",

    @Json(name = "source")
    val sourceList: List<Source> = emptyList(),

    @Json(name = "source_params")
    val sourceParams: SourceParams = SourceParams()
)
