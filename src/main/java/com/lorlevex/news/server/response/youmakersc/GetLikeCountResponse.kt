/*
 * Carries a status and a list of entries, each with a site, an id, a like count and a "mylike"
 * value; every field is nullable and defaults to null.
 */
package com.lorlevex.news.server.response.youmakersc

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetLikeCountResponse(
    @Json(name = "status") val status: String? = null,
    @Json(name = "data") val data: List<Data>? = null,
) {
    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "site") val site: String? = null,
        @Json(name = "id") val id: String? = null,
        @Json(name = "likeCount") val likeCount: Int? = null,
        @Json(name = "mylike") val myLike: Int? = null,
    )
}
