/*
 * Converts between JSON objects and RawPostShare, matching the keys shareCount, site and id
 * through a precomputed options table. Reading starts from RawPostShare's no-argument constructor
 * and overwrites only the properties whose keys appeared, skipping unknown keys with their values.
 * Writing always emits all three keys in a fixed order, nulls included.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RawPostShareJsonAdapter(moshi: Moshi) : JsonAdapter<RawPostShare>() {
  /**
   * selectName returns an index into this list, so this order must match the 0, 1 and 2 branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("shareCount", "site", "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "shareCount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "site")

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("RawPostShare").append(')')
  }

  override fun fromJson(reader: JsonReader): RawPostShare {
    var _shareCount: Int? = null
    var _site: String? = null
    var _id: String? = null
    // The _set flags tell a key present with JSON null apart from an absent key: a null site still
    // overwrites the constructor's value, an absent one leaves it alone.
    var _site_set = false
    var _id_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> _shareCount = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("shareCount", "shareCount", reader)
        1 -> {
          _site = stringAdapter.fromJson(reader)
          _site_set = true
        }
        2 -> {
          _id = stringAdapter.fromJson(reader)
          _id_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RawPostShare().apply {
      // shareCount needs no flag because an explicit null already threw above, so null here only
      // means the key was absent.
      this.shareCount = _shareCount ?: this.shareCount
      if (_site_set) {
        this.site = _site
      }
      if (_id_set) {
        this.id = _id
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: RawPostShare?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("shareCount")
    intAdapter.toJson(writer, value_.shareCount)
    writer.name("site")
    stringAdapter.toJson(writer, value_.site)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
