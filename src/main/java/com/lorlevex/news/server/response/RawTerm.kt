/*
 * Term record from JSON; only taxonomy has a default, applied when its key is absent.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawTerm(
  @Json(name = "id") val id: Int,
  @Json(name = "name") val name: String,
  @Json(name = "taxonomy") val taxonomy: String = "dortadex",
  @Json(name = "thumbnail") val thumbnail: String,
)
