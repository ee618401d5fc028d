/*
 * Reads and writes RawPostShareResponse, mapping status directly and handing the nested data
 * object to a RawPostShare adapter from the same Moshi instance. Reading starts from a no-argument
 * instance and assigns only keys that appeared, skipping unknown keys with their values. Writing
 * always emits both keys, even when they are null.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class RawPostShareResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<RawPostShareResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "status")

  /**
   * Resolved through Moshi, so nested data objects are parsed by whatever adapter it supplies for
   * RawPostShare.
   */
  private val postShareAdapter: JsonAdapter<RawPostShare> = moshi.adapter(RawPostShare::class.java,
      emptySet(), "postShare")

  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("RawPostShareResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): RawPostShareResponse {
    var _status: String? = null
    var _postShare: RawPostShare? = null
    // Unlike shareCount in RawPostShareJsonAdapter, neither field rejects JSON null; the flags
    // only record presence, so "data": null sets postShare to null.
    var _status_set = false
    var _postShare_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _status = stringAdapter.fromJson(reader)
          _status_set = true
        }
        1 -> {
          _postShare = postShareAdapter.fromJson(reader)
          _postShare_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RawPostShareResponse().apply {
      if (_status_set) {
        this.status = _status
      }
      if (_postShare_set) {
        this.postShare = _postShare
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: RawPostShareResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("data")
    postShareAdapter.toJson(writer, value_.postShare)
    writer.endObject()
  }
}
