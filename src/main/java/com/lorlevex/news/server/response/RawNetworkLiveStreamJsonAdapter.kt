/*
 * Reads a JSON object by skipping every name and value, then returns a RawNetworkLiveStream whose
 * fields all stay null; writing emits an empty object.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class RawNetworkLiveStreamJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RawNetworkLiveStream>() {
  /**
   * The options table is empty, so selectName yields -1 for every key and each one goes to the
   * skip branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  public override fun toString(): String = "GeneratedJsonAdapter(RawNetworkLiveStream)"

  public override fun fromJson(reader: JsonReader): RawNetworkLiveStream {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RawNetworkLiveStream()
  }

  public override fun toJson(writer: JsonWriter, value_: RawNetworkLiveStream?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }
}
