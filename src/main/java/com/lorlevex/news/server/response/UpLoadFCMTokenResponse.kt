package com.lorlevex.news.server.response

import v6.Json
import v6.JsonClass

/**
 * Mutable with a no-arg constructor. The adapter sets status only when the key appears.
 */
@JsonClass(generateAdapter = true)
class UpLoadFCMTokenResponse {
    @Json(name = "status")
    var status: String? = null
}
