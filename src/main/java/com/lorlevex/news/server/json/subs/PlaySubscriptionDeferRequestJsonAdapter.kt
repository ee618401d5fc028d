/*
 * Converts PlaySubscriptionDeferRequest objects to and from JSON objects with seven keys, all of
 * them required and non-null. The Moshi instance supplies a String adapter and an Int adapter
 * once, at construction. fromJson collects each key into a local and builds the request only after
 * the object closes. toJson writes the keys back in a fixed order. Both directions use the same
 * key spellings, including the lowercase "siteid" and "deviceid".
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlaySubscriptionDeferRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlaySubscriptionDeferRequest>() {
  /**
   * selectName returns the position of a matched key in this list, so the order here must match
   * the 0 to 6 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("siteid", "packageName",
      "deviceid", "subscriptionId", "orderId", "purchaseToken", "deferDays")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "siteid")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "deferDays")

  /**
   * The capacity of 50 equals the length of the fixed label
   * GeneratedJsonAdapter(PlaySubscriptionDeferRequest).
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("PlaySubscriptionDeferRequest").append(')') }

  override fun fromJson(reader: JsonReader): PlaySubscriptionDeferRequest {
    var siteId: String? = null
    var packageName: String? = null
    var deviceId: String? = null
    var subscriptionId: String? = null
    var orderId: String? = null
    var purchaseToken: String? = null
    var deferDays: Int? = null
    reader.beginObject()
    // A key repeated in the input overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Keys that are not in options are dropped along with their whole value, nested objects
          // included.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for any key fails at once with unexpectedNull, which names the
        // Kotlin property first and the JSON key second, as in deviceId and deviceid.
        0 -> siteId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("siteid", "siteid",
            reader)
        1 -> packageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packageName",
            "packageName", reader)
        2 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "deviceid", reader)
        3 -> subscriptionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscriptionId",
            "subscriptionId", reader)
        4 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId", "orderId",
            reader)
        5 -> purchaseToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchaseToken",
            "purchaseToken", reader)
        6 -> deferDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deferDays",
            "deferDays", reader)
      }
    }
    reader.endObject()
    // Absence is checked only here, after the whole object is read, so a missing key throws
    // missingProperty; for example, an object without deferDays fails even when the other six keys
    // are present.
    return PlaySubscriptionDeferRequest(
        siteid = siteId ?: throw Util.missingProperty("siteid", "siteid", reader),
        packageName = packageName ?: throw Util.missingProperty("packageName", "packageName", reader),
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceid", reader),
        subscriptionId = subscriptionId ?: throw Util.missingProperty("subscriptionId",
            "subscriptionId", reader),
        orderId = orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
        purchaseToken = purchaseToken ?: throw Util.missingProperty("purchaseToken",
            "purchaseToken", reader),
        deferDays = deferDays ?: throw Util.missingProperty("deferDays", "deferDays", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PlaySubscriptionDeferRequest?) {
    if (value == null) {
      // Callers that may hold null must wrap this adapter with nullSafe(), so that a null value
      // never reaches this method.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("siteid")
    stringAdapter.toJson(writer, value.siteid)
    writer.name("packageName")
    stringAdapter.toJson(writer, value.packageName)
    writer.name("deviceid")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("subscriptionId")
    stringAdapter.toJson(writer, value.subscriptionId)
    writer.name("orderId")
    stringAdapter.toJson(writer, value.orderId)
    writer.name("purchaseToken")
    stringAdapter.toJson(writer, value.purchaseToken)
    writer.name("deferDays")
    // deferDays is written as a JSON number through the Int adapter; the other six values are
    // strings.
    intAdapter.toJson(writer, value.deferDays)
    writer.endObject()
  }
}
