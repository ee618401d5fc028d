package com.lorlevex.news.server.response

import v6.Json
import v6.JsonClass

@JsonClass(generateAdapter = true)
class RawPostRead : RawPostCountBase() {
    /**
     * Both counts stay 0 when the response omits them.
     */
    @Json(name = "readCount")
    var readCount: Int = 0

    @Json(name = "myRead")
    var myRead: Int = 0
}
