/*
 * Holds the decoded share-count reply: a status string plus a list of entries, each with site, id,
 * shareCount and myShare values. Every property is nullable and defaults to null when the key is
 * absent.
 */
package com.lorlevex.news.server.response.youmakersc

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetShareCountResponse(
    @Json(name = "status")
    val status: String? = null,
    @Json(name = "data")
    val data: List<Data>? = null
) {
    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "site")
        val site: String? = null,
        @Json(name = "id")
        val id: String? = null,
        @Json(name = "shareCount")
        val shareCount: Int? = null,
        @Json(name = "myshare")
        val myShare: Int? = null
    )
}
