/*
 * Models one navigation menu entry; each field has a zero or empty default, so any subset of keys
 * decodes.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawMenuItem(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "name") val name: String = "",
    @Json(name = "type") val type: String = "",
    @Json(name = "template") val template: String = "",
    @Json(name = "url") val url: String = "",
    @Json(name = "avatar") val avatar: String = ""
)
