/*
 * Converts RawMenuList to and from JSON by streaming the object field by field. Each value goes to
 * an adapter obtained from the Moshi instance at construction. Reading matches keys against a
 * fixed options table and keeps the last value seen for each key. The data class is built only
 * after the closing brace, so absent keys fall back to the same defaults as the constructor.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class RawMenuListJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RawMenuList>() {
  /**
   * Order matters: selectName returns 0 for updated_date and 1 for items, matching the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("updated_date", "items")

  private val updatedDateAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "updatedDate")

  private val itemsAdapter: JsonAdapter<List<RawMenuItem>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      RawMenuItem::class.java), emptySet(), "items")

  public override fun toString(): String = "GeneratedJsonAdapter(RawMenuList)"

  public override fun fromJson(reader: JsonReader): RawMenuList {
    var updatedDate: Long? = 0L
    var items: List<RawMenuItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null here throws rather than defaulting; only a missing key yields 0L.
        0 -> updatedDate = updatedDateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedDate", "updated_date", reader)
        1 -> items = itemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RawMenuList(
        updatedDate = updatedDate ?: 0L,
        items = items ?: emptyList()
        )
  }

  public override fun toJson(writer: JsonWriter, value_: RawMenuList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("updated_date")
    updatedDateAdapter.toJson(writer, value_.updatedDate)
    writer.name("items")
    itemsAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
