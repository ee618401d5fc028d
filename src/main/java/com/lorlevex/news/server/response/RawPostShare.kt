/*
 * Adds a shareCount, read from the JSON key shareCount, to RawPostCountBase.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RawPostShare : RawPostCountBase() {
    @Json(name = "shareCount")
    var shareCount = 0
}
