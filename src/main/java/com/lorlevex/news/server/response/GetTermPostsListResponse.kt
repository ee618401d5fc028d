/*
 * Holds a list of RawPost items with current and total page numbers and a version, each field
 * defaulting when its JSON key is absent (version to 1, the others to 0 or an empty list).
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse

@JsonClass(generateAdapter = true)
data class GetTermPostsListResponse(
        @Json(name = "version") val version: Int = 1,
        @Json(name = "current_page") val currentPage: Int = 0,
        @Json(name = "total_pages") val totalPages: Int = 0,
        @Json(name = "articles") val articles: List<GetTopPostsListResponse.RawPost> = listOf()
)
