/*
 * Holds the region payload, a geo object and a regionId string, each falling back to an empty
 * default when its key is absent.
 */
package com.lorlevex.news.server.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegionResponseData (
    @Json(name = "geo")
    val geo: GeographyResponse.Data = GeographyResponse.Data(),
    @Json(name = "regionId")
    val regionId: String = ""
)
