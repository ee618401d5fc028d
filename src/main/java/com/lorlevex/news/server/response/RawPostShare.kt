package com.lorlevex.news.server.response

import v6.Json
import v6.JsonClass

/**
 * Adds shareCount, read from the "shareCount" key, starting at 0.
 */
@JsonClass(generateAdapter = true)
class RawPostShare : RawPostCountBase() {
    @Json(name = "shareCount")
    var shareCount = 0
}
