/*
 * Converts RawOfferParameters.RawImage to and from JSON, where url is required and title and
 * description may be absent. fromJson records in mask0 which optional keys arrived. When every
 * optional key was seen, it calls the normal constructor. Otherwise it calls the Kotlin defaults
 * constructor, found by reflection and cached in constructorRef, so absent properties take their
 * declared defaults. toJson always writes all three keys.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("SpellCheckingInspection")
public class RawOfferParameters_RawImageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RawOfferParameters.RawImage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "title", "description")

  private val urlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Filled lazily on the first read that lacks an optional key. It is volatile so other threads
   * see the stored constructor; a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RawOfferParameters.RawImage>? = null

  public override fun fromJson(reader: JsonReader): RawOfferParameters.RawImage {
    var url: String? = null
    var title: String? = null
    var description: String? = null
    // Starts with every bit set, and a bit still set tells the defaults constructor to use that
    // parameter's default. Bit 1 stands for title and bit 2 for description; url has no bit
    // because it has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = urlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        1 -> {
          // A JSON null here is kept and still clears the bit, so an explicit null overrides the
          // default instead of falling back to it.
          title = titleAdapter.fromJson(reader)
          mask0 = mask0 and 0x0002.inv()
        }
        2 -> {
          description = titleAdapter.fromJson(reader)
          mask0 = mask0 and 0x0004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, meaning both optional keys were read. For
    // example, if only title is present, mask0 is 0xfffffffd; bit 2 is still set, so description
    // takes its default through the reflective path.
    return if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      RawOfferParameters.RawImage(
          url = url ?: throw Util.missingProperty("url", "url", reader),
          title = title,
          description = description
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RawOfferParameters.RawImage> =
          this.constructorRef ?: RawOfferParameters.RawImage::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the looked-up signature: the three properties, then the mask, then
      // null for the marker parameter. url is checked before the call, so a missing url fails with
      // missingProperty.
      localConstructor.newInstance(
          url ?: throw Util.missingProperty("url", "url", reader),
          title,
          description,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: RawOfferParameters.RawImage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    urlAdapter.toJson(writer, value_.url)
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("description")
    titleAdapter.toJson(writer, value_.description)
    writer.endObject()
  }

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("RawOfferParameters.RawImage").append(')')
    }
}
