package com.lorlevex.news.server.response.ntd

import v6.Json
import v6.JsonClass

/**
 * Defaults let the adapter build this when either key is absent.
 */
@JsonClass(generateAdapter = true)
data class GetTVChannelScheduleResponse(
    @Json(name = "channel_id") val channelId: String = "",
    @Json(name = "timetable") val timetable: List<RawTimeTableItem> = emptyList()
)
