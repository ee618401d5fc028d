package com.lorlevex.news.server.response.ntd

import v6.Json
import v6.JsonClass

/**
 * A missing "channels" key yields an empty tvChannelList.
 */
@JsonClass(generateAdapter = true)
data class GetTVChannelListResponse(
    @Json(name = "channels") val tvChannelList: List<RawTVChannel> = emptyList()
)
