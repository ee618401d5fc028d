/*
 * Converts RawPostCount to and from a JSON object with six integer counters and the inherited site
 * and id. Unlike the base adapter, fromJson collects values into local nullables, builds an
 * instance with the no-argument constructor, and then overwrites only what the input supplied, so
 * missing keys keep the class defaults. commentCount and isBookmarked are neither read nor
 * written.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class RawPostCountJsonAdapter(moshi: Moshi) : JsonAdapter<RawPostCount>() {
  /**
   * Index order here must match the branches in fromJson, from position 0 for likeCount through 7
   * for id.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("likeCount", "shareCount",
      "readCount", "mylike", "myshare", "myread", "site", "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "likeCount")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "site")

  override fun fromJson(reader: JsonReader): RawPostCount {
    var `likeCount`: Int? = null
    var `shareCount`: Int? = null
    var `readCount`: Int? = null
    var `myLike`: Int? = null
    var `myShare`: Int? = null
    var `myRead`: Int? = null
    var `site`: String? = null
    var `id`: String? = null
    // These flags separate an absent key from an explicit null, so {"site":null} still assigns
    // null while a missing site leaves the property untouched.
    var site_set = false
    var id_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A counter present as JSON null throws a JsonDataException naming both the property and
        // its JSON key, while an absent counter stays null here and later falls back to 0.
        0 -> `likeCount` = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount",
            "likeCount", reader)
        1 -> `shareCount` = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shareCount",
            "shareCount", reader)
        2 -> `readCount` = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("readCount",
            "readCount", reader)
        3 -> `myLike` = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("myLike", "mylike",
            reader)
        4 -> `myShare` = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("myShare",
            "myshare", reader)
        5 -> `myRead` = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("myRead", "myread",
            reader)
        6 -> {
          site = nullableStringAdapter.fromJson(reader)
          site_set = true
        }
        7 -> {
          id = nullableStringAdapter.fromJson(reader)
          id_set = true
        }
      }
    }
    reader.endObject()
    return RawPostCount().apply {
      // For example, {"likeCount":5} yields likeCount 5 and leaves shareCount and the other
      // counters at 0.
      this.`likeCount` = `likeCount` ?: this.`likeCount`
      this.`shareCount` = `shareCount` ?: this.`shareCount`
      this.`readCount` = `readCount` ?: this.`readCount`
      this.`myLike` = `myLike` ?: this.`myLike`
      this.`myShare` = `myShare` ?: this.`myShare`
      this.`myRead` = `myRead` ?: this.`myRead`
      if (site_set) {
        this.`site` = site
      }
      if (id_set) {
        this.`id` = id
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: RawPostCount?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written in a fixed order, with the counters always as numbers and site and id
    // through the nullable adapter.
    writer.beginObject()
    writer.name("likeCount")
    intAdapter.toJson(writer, value.likeCount)
    writer.name("shareCount")
    intAdapter.toJson(writer, value.shareCount)
    writer.name("readCount")
    intAdapter.toJson(writer, value.readCount)
    writer.name("mylike")
    intAdapter.toJson(writer, value.myLike)
    writer.name("myshare")
    intAdapter.toJson(writer, value.myShare)
    writer.name("myread")
    intAdapter.toJson(writer, value.myRead)
    writer.name("site")
    nullableStringAdapter.toJson(writer, value.site)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("RawPostCount").append(')')
  }
}
