/*
 * Holds the parsed body of a programs-list response: a timestamp, a version, a list of sources and
 * a list of program items, each read from its own JSON key.
 */
package com.lorlevex.news.server.response.ntd

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so any key can be missing from the JSON; the adapter's defaults
 * path depends on these defaults being declared.
 */
@JsonClass(generateAdapter = true)
data class GetProgramsListResponse(
    @Json(name = "updated_date") val updatedDate: Long = 0,
    @Json(name = "version") val version: Int = 0,
    @Json(name = "source_list") val sourceList: List<SourceItem> = emptyList(),
    @Json(name = "items") val items: List<RawProgramItem> = emptyList(),
) {
    @JsonClass(generateAdapter = true)
    data class RawProgramItem(
        @Json(name = "id") val id: Long = 0,
        @Json(name = "title") val title: String = "",
        @Json(name = "link") val link: String = "",
        @Json(name = "thumbnail") val thumbnail: String = "",
        @Json(name = "source") val source: Long = 0
    )

    @JsonClass(generateAdapter = true)
    data class SourceItem(
        @Json(name = "id") val id: Long = 0,
        @Json(name = "name") val name: String = "",
    )
}
