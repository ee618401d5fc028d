/*
 * Describes the geography reply in two levels: a nullable status and a data object whose six
 * fields all carry defaults, so the generated Moshi adapters can fill in whatever the JSON leaves
 * out.
 */
package com.lorlevex.news.server.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeographyResponse(
    @Json(name = "status")
    val status: String?,
    @Json(name = "data")
    val data: Data = Data()
) {
    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "country")
        val country: String = "US",
        @Json(name = "subdivision")
        val subdivision: String = "NY",
        @Json(name = "city")
        val city: String = "NY",
        @Json(name = "timezone")
        val timezone: String = "America/New_York",
        @Json(name = "latitude")
        val latitude: Float = 0f,
        @Json(name = "longitude")
        val longitude: Float = 0f,
    )
}
