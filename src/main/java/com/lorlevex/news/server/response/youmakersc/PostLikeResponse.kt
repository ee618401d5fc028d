/*
 * Holds the decoded like reply: a status string and a single nested entry with site, id and like
 * count. Every property is nullable and null when absent.
 */
package com.lorlevex.news.server.response.youmakersc

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostLikeResponse(
    @Json(name = "status")
    val status: String? = null,
    @Json(name = "data")
    val data: Data? = null
) {
    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "site")
        val site: String? = null,
        @Json(name = "id")
        val id: String? = null,
        @Json(name = "likeCount")
        val likeCount: Int? = null
    )
}
