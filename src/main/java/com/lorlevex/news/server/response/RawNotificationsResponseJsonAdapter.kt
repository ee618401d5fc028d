/*
 * Converts RawNotificationsResponse to and from JSON and maps the data key to the posts property.
 * That property goes through a list adapter that hands each element to Moshi's RawPost adapter.
 * Reading collects values until the object closes, skips unknown keys and constructs the response
 * once, so a missing data key becomes an empty list.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class RawNotificationsResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RawNotificationsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status")

  private val listOfRawPostAdapter: JsonAdapter<List<RawPost>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      RawPost::class.java), emptySet(), "posts")

  public override fun toString(): String = "GeneratedJsonAdapter(RawNotificationsResponse)"

  public override fun fromJson(reader: JsonReader): RawNotificationsResponse {
    var status: String? = null
    var posts: List<RawPost>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Status may be null or absent; either leaves it null without error.
        0 -> status = nullableStringAdapter.fromJson(reader)
        // Unlike status, an explicit null for data throws a JsonDataException naming both the
        // property and the JSON key.
        1 -> posts = listOfRawPostAdapter.fromJson(reader) ?: throw Util.unexpectedNull("posts", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RawNotificationsResponse(
        status = status,
        posts = posts ?: emptyList()
        )
  }

  public override fun toJson(writer: JsonWriter, value_: RawNotificationsResponse?) {
    // Nullable values must go through nullSafe(), which handles null before this method is
    // reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("data")
    listOfRawPostAdapter.toJson(writer, value_.posts)
    writer.endObject()
  }
}
