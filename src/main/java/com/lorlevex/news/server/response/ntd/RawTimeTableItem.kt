/*
 * Holds one timetable entry read from JSON, with a default for every field; the timestamp arrives
 * in seconds.
 */
package com.lorlevex.news.server.response.ntd

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawTimeTableItem(
    @Json(name = "title")
    val title: String = "",

    @Json(name = "term_id")
    val termId: Int = 0,

    @Json(name = "timestamp")
    val timestampInSeconds: Long = 0,

    @Json(name = "show_in_top_page")
    val showInTopPage: Boolean = false
){
    /**
     * Computed once at construction with Long arithmetic; for example, 90 seconds gives 90000.
     */
    val timestampInMillis: Long = timestampInSeconds * 1000

    /**
     * Prints only the four JSON fields; timestampInMillis is left out.
     */
    override fun toString(): String =  "RawTimeTableItem(title=$title, termId=$termId, " +
            "timestampInSeconds=$timestampInSeconds, showInTopPage=$showInTopPage)"
}
