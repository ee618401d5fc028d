/*
 * Holds the reply to a subscription defer call; every field defaults to null, so an empty JSON
 * object still parses.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaySubscriptionDeferResponse(
  @Json(name = "status")
  val status: String? = null,
  @Json(name = "state")
  val state: String? = null,
  @Json(name = "failed_reason")
  val failedReason: String? = null,
  @Json(name = "subscription")
  val subscription: PlaySubscriptionItem? = null,
)
