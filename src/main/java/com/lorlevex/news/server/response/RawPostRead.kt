/*
 * Adds two integer JSON properties, readCount and myRead, both initialised to zero, to
 * RawPostCountBase.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RawPostRead : RawPostCountBase() {
    @Json(name = "readCount")
    var readCount: Int = 0

    @Json(name = "myRead")
    var myRead: Int = 0
}
