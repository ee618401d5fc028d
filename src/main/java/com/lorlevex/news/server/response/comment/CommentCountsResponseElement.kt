/*
 * One JSON comment-count entry: a count plus url and id, each defaulting to zero or empty.
 */
package com.lorlevex.news.server.response.comment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentCountsResponseElement(
    @Json(name = "count") val count: Int = 0,
    @Json(name = "url") val url: String = "",
    @Json(name = "id") val id: String = "",
)
