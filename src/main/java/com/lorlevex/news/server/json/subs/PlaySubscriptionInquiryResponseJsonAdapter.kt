/*
 * Reads and writes PlaySubscriptionInquiryResponse JSON with the same absent-key bitmask scheme as
 * the defer response adapter, with one difference. The subscriptions key may be absent, in which
 * case the empty list default applies, but it may not be JSON null. The list adapter is built for
 * a parameterized List of PlaySubscriptionItem, so each element goes through Moshi's adapter for
 * that item type. The constructor found by reflection is cached in constructorRef after the first
 * lookup.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlaySubscriptionInquiryResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlaySubscriptionInquiryResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "state",
      "failed_reason", "subscriptions")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "status")

  /**
   * Types.newParameterizedType keeps the element type, so Moshi picks an adapter for
   * PlaySubscriptionItem elements instead of reading raw maps.
   */
  private val listOfPlaySubscriptionItemAdapter: JsonAdapter<List<PlaySubscriptionItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PlaySubscriptionItem::class.java),
      emptySet(), "subscriptions")

  @Volatile
  private var constructorRef: Constructor<PlaySubscriptionInquiryResponse>? = null

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("PlaySubscriptionInquiryResponse").append(')') }

  override fun fromJson(reader: JsonReader): PlaySubscriptionInquiryResponse {
    var status: String? = null
    var state: String? = null
    var failedReason: String? = null
    var subscriptions: List<PlaySubscriptionItem>? = null
    // Bits 0 to 3 stand for status, state, failed_reason and subscriptions, in that order; a bit
    // left set marks that key as absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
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
          // Unlike the three string keys, an explicit null here throws unexpectedNull, because the
          // property type is a non-null List.
          subscriptions = listOfPlaySubscriptionItemAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("subscriptions", "subscriptions", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // Bit 3 is cleared only after subscriptions receives a non-null list, so reaching 0xfffffff0
    // guarantees that the !! below cannot fail.
    return if (mask0 == 0xfffffff0.toInt()) {
      PlaySubscriptionInquiryResponse(
          status = status,
          state = state,
          failedReason = failedReason,
          subscriptions = subscriptions!!
      )
    } else {
      // The constructor is looked up by the erased List class, plus the Int mask and the marker
      // type that the defaults constructor takes.
      val localConstructor = constructorRef ?:
          PlaySubscriptionInquiryResponse::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          List::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // If subscriptions was absent, bit 3 stays set (for example, mask0 is 0xfffffff8 when only
      // it is missing), and the null passed here is replaced by emptyList().
      localConstructor.newInstance(
          status,
          state,
          failedReason,
          subscriptions,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: PlaySubscriptionInquiryResponse?) {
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
    writer.name("subscriptions")
    // The list is always written, as [] when empty, and is never omitted.
    listOfPlaySubscriptionItemAdapter.toJson(writer, value.subscriptions)
    writer.endObject()
  }
}
