/*
 * Holds a reply's status string and, under the JSON key data, its RawPostRead.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RawPostReadResponse {
    @Json(name = "status")
    var status: String? = null

    @Json(name = "data")
    var postRead: RawPostRead? = null
}
