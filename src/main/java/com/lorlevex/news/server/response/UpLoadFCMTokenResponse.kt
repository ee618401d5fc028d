/*
 * A mutable holder for a reply's status string, null until assigned.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UpLoadFCMTokenResponse {
    @Json(name = "status")
    var status: String? = null
}
