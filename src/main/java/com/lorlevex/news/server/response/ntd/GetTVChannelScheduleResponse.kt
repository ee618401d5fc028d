/*
 * Holds a channel's schedule parsed from JSON; a missing key yields an empty id or an empty
 * timetable.
 */
package com.lorlevex.news.server.response.ntd

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetTVChannelScheduleResponse(
    @Json(name = "channel_id") val channelId: String = "",
    @Json(name = "timetable") val timetable: List<RawTimeTableItem> = emptyList()
)
