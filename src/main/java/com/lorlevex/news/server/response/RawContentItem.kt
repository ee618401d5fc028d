/*
 * Models one node of article content, such as text, a link or an image, with nested child nodes;
 * every field defaults to empty, so sparse JSON still decodes.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawContentItem(
    @Json(name = "type") val type: String = "",
    @Json(name = "text") val text: String = "",
    @Json(name = "href") val href: String = "",
    @Json(name = "src") val source: String = "",
    @Json(name = "width") val width: String = "",
    @Json(name = "height") val height: String = "",
    @Json(name = "children") val children: List<RawContentItem> = emptyList()
)
