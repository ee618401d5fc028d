/*
 * Holds one notification term; id and isUnMute, read from the "default" key, have defaults, while
 * name, desc, avatar and section must be present.
 */
package com.lorlevex.news.server.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationTerm(
  @Json(name = "id")
  val id: Long = 0,
  @Json(name = "name")
  val name: String,
  @Json(name = "desc")
  val description: String,
  @Json(name = "avatar")
  val avatar: String,
  @Json(name = "section")
  val section: String,
  @Json(name = "default")
  val isUnMute: Boolean = false
)
