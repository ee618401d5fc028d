/*
 * Carries seven required values with no defaults, which Moshi serializes under the keys given by
 * @Json; the keys "siteid" and "deviceid" are lowercase, unlike the property deviceId.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
/**
 * Request for deferring a Play subscription.
 */
data class PlaySubscriptionDeferRequest(
  @Json(name = "siteid")
  val siteid: String,
  @Json(name = "packageName")
  val packageName: String,
  @Json(name = "deviceid")
  val deviceId: String,
  @Json(name = "subscriptionId")
  val subscriptionId: String,
  @Json(name = "orderId")
  val orderId: String,
  @Json(name = "purchaseToken")
  val purchaseToken: String,
  @Json(name = "deferDays")
  val deferDays: Int
)
