/*
 * Menu payload of an update timestamp and item list; both take defaults when their JSON keys are
 * absent.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawMenuList(
        @Json(name = "updated_date") val updatedDate: Long = 0L,
        @Json(name = "items") val items: List<RawMenuItem> = emptyList()
)
