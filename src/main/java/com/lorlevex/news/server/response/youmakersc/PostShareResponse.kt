/*
 * Holds a post share reply as a status plus a nested record of site, id and share count, each
 * field nullable with a null default.
 */
package com.lorlevex.news.server.response.youmakersc

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostShareResponse(
    @Json(name = "status") val status: String? = null,
    @Json(name = "data") val data: Data? = null,
) {
    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "site") val site: String? = null,
        @Json(name = "id") val id: String? = null,
        @Json(name = "shareCount") val shareCount: Int? = null,
    )
}
