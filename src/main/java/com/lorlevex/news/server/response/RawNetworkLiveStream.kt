/*
 * Declares live-stream fields with their JSON key names, but every property is a read-only body
 * val fixed at null, and the companion adapter skips every key instead of filling them.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RawNetworkLiveStream {
    @Json(name = "content")
    val content: String? = null

    @Json(ignore = true)
    val contentItems: List<Any>? = null

    @Json(name = "featured_img")
    val featureImage: String? = null

    @Json(name = "link")
    val link: String? = null

    @Json(name = "stream_shortlines")
    val streamShortLines: String? = null

    @Json(name = "stream_url")
    val streamUrlVimeo: String? = null

    @Json(name = "stream_url2")
    val streamUrlYoutube: String? = null

    @Json(name = "title")
    val title: String? = null
}
