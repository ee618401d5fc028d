/*
 * Reads and writes PlaySubscriptionDeferResponse JSON in which any of the four keys may be absent.
 * fromJson records which keys it saw in a bitmask. When all four keys appear, it calls the
 * ordinary constructor. Otherwise it calls the Kotlin defaults constructor, looked up by
 * reflection and cached, so absent keys take the data class defaults. toJson always writes all
 * four keys, nulls included.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlaySubscriptionDeferResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlaySubscriptionDeferResponse>() {
  /**
   * Indexes 0 to 3 from selectName map to bits 0 to 3 of mask0 in fromJson, so the order here
   * fixes the bit layout.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "state",
      "failed_reason", "subscription")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "status")

  private val nullablePlaySubscriptionItemAdapter: JsonAdapter<PlaySubscriptionItem?> =
      moshi.adapter(PlaySubscriptionItem::class.java, emptySet(), "subscription")

  /**
   * Volatile makes the stored constructor visible to other threads; two threads starting together
   * may each look it up before one of them stores it.
   */
  @Volatile
  private var constructorRef: Constructor<PlaySubscriptionDeferResponse>? = null

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("PlaySubscriptionDeferResponse").append(')') }

  override fun fromJson(reader: JsonReader): PlaySubscriptionDeferResponse {
    var status: String? = null
    var state: String? = null
    var failedReason: String? = null
    var subscription: PlaySubscriptionItem? = null
    // Starts with every bit set; reading a key clears that key's bit, and a bit still set means
    // the parameter takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null is accepted and stored, and it still clears the bit, so the key
          // counts as present.
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          state = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          failedReason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          subscription = nullablePlaySubscriptionItemAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // Seeing all four keys leaves 0xfffffff0 (-16): bits 0 to 3 are cleared and the upper bits
    // stay set from the start.
    return if (mask0 == 0xfffffff0.toInt()) {
      PlaySubscriptionDeferResponse(
          status = status,
          state = state,
          failedReason = failedReason,
          subscription = subscription
      )
    } else {
      // If only state is missing, for example, mask0 ends at 0xfffffff2, and the defaults
      // constructor uses the null default for state and the read values for the rest; the final
      // null argument fills the marker parameter.
      val localConstructor = constructorRef ?:
          PlaySubscriptionDeferResponse::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          PlaySubscriptionItem::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      localConstructor.newInstance(
          status,
          state,
          failedReason,
          subscription,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: PlaySubscriptionDeferResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    nullableStringAdapter.toJson(writer, value.status)
    writer.name("state")
    nullableStringAdapter.toJson(writer, value.state)
    writer.name("failed_reason")
    nullableStringAdapter.toJson(writer, value.failedReason)
    writer.name("subscription")
    nullablePlaySubscriptionItemAdapter.toJson(writer, value.subscription)
    writer.endObject()
  }
}
