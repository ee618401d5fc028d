/*
 * Converts between a JSON object with the keys high, medium and low and a Source, decoding all
 * three through one shared String adapter. fromJson tracks the keys it reads in a bit mask. It
 * builds the object directly when all three keys appear, and otherwise uses Kotlin's
 * default-argument constructor, which it finds by reflection and caches in constructorRef.
 */
package com.lorlevex.news.server.response.ntd

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SourceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Source>() {
  private val options: JsonReader.Options = JsonReader.Options.of("high", "medium", "low")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "high")

  @Volatile
  private var constructorRef: Constructor<Source>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Source)"

  override fun fromJson(reader: JsonReader): Source {
    reader.beginObject()
    var high: String? = null
    var medium: String? = null
    var low: String? = null
    // Each bit cleared marks a property that was present in the JSON
    var _flag = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for any key throws through unexpectedNull rather than falling back to
            // the empty-string default.
            high = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("high", "high",
                reader)
          _flag = _flag and 1.inv()
        }
        1 -> {
            medium = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("medium",
                "medium", reader)
          _flag = _flag and 2.inv()
        }
        2 -> {
            low = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("low", "low",
                reader)
          _flag = _flag and 4.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask of -8 has bits 0 to 2 cleared, so all three keys were read; for {"high":"x"} the mask
    // is -2, and medium and low fall back to their empty-string defaults through the constructor
    // below.
    return if (_flag == -8) {
      Source(
        high = high as String,
        medium = medium as String,
        low = low as String
        )
    } else {
      // The trailing int and marker parameter types pick out the synthetic default-argument
      // constructor; the lookup runs only while constructorRef is still null.
      val localConstructor: Constructor<Source> = this.constructorRef ?: Source::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      localConstructor.newInstance(
        high,
        medium,
        low,
        _flag,
        null
        )
    }
  }

  /**
   * Every key is written, empty strings included, so reading the output back gives the same three
   * values.
   */
  override fun toJson(writer: JsonWriter, value_: Source?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("high")
    stringAdapter.toJson(writer, value_.high)
    writer.name("medium")
    stringAdapter.toJson(writer, value_.medium)
    writer.name("low")
    stringAdapter.toJson(writer, value_.low)
    writer.endObject()
  }
}
