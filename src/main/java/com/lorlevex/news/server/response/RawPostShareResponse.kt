/*
 * Envelope with a status string and a RawPostShare payload, which JSON carries under the key data.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class RawPostShareResponse {
  @Json(name = "status")
  public var status: String? = null

  @Json(name = "data")
  public var postShare: RawPostShare? = null
}
