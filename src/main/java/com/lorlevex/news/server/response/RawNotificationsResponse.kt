/*
 * Notification reply holding an optional status and the posts list read from the JSON data key.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawNotificationsResponse(
        @Json(name = "status") val status: String? = null,
        @Json(name = "data") val posts: List<RawPost> = emptyList()
)
