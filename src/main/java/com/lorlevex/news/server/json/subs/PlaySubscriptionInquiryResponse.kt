/*
 * Holds the reply to a subscription inquiry; subscriptions defaults to an empty list when its key
 * is absent.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaySubscriptionInquiryResponse(
  @Json(name = "status")
  val status: String? = null,
  @Json(name = "state")
  val state: String? = null,
  @Json(name = "failed_reason")
  val failedReason: String? = null,
  @Json(name = "subscriptions")
  val subscriptions: List<PlaySubscriptionItem> = emptyList(),
) {
  /**
   * True only for the exact lowercase string "active"; a null state or any other casing gives
   * false.
   */
  fun isActive(): Boolean {
    return "active" == state
  }
}
