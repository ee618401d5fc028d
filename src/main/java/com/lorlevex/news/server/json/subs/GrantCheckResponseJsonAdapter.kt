/*
 * Reads and writes GrantCheckResponse as a JSON object with "status" and "data", handing each
 * grant to a list adapter obtained from Moshi. fromJson tracks which of the two keys appeared in a
 * bitmask and uses the primary constructor when both did, otherwise the reflective
 * default-argument constructor kept in cachedConstructor.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class GrantCheckResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GrantCheckResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "data")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "status")

  /**
   * The parameterized List<GrantCheckDataItem> type makes Moshi supply a list adapter that parses
   * each element with the item's own adapter.
   */
  private val listAdapter: JsonAdapter<List<GrantCheckResponse.GrantCheckDataItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      GrantCheckResponse.GrantCheckDataItem::class.java), emptySet(), "data")

  @Volatile
  private var cachedConstructor: Constructor<GrantCheckResponse>? = null

  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("GrantCheckResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): GrantCheckResponse {
    var status: String? = null
    var data: List<GrantCheckResponse.GrantCheckDataItem>? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          status = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          data = listAdapter.fromJson(reader)
          // An explicit "data": null is rejected with the exception from Util.unexpectedNull
          // rather than falling back to the empty-list default.
          if (data == null) {
            throw Util.unexpectedNull("data_", "data", reader)
          }
          mask = mask and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc has bits 0 and 1 cleared, so both keys were read. For {"status":"ok"} the mask is
    // 0xfffffffe, bit 1 stays set, and the reflective constructor gives data its emptyList()
    // default.
    return if (mask == 0xfffffffc.toInt()) {
      GrantCheckResponse(
          status = status, 
          data = data!!
      )
    } else {
      // The types must match the synthetic constructor: String, List, the int mask and the marker.
      val localConstructor: Constructor<GrantCheckResponse> = this.cachedConstructor ?:
          GrantCheckResponse::class.java.getDeclaredConstructor(String::class.java,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.cachedConstructor = it }
      localConstructor.newInstance(
          status, 
          data, 
          mask, 
          null) 
    }
  }

  override fun toJson(writer: JsonWriter, value_: GrantCheckResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("data")
    listAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
