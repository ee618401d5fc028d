/*
 * Converts RawOfferParameters.RawOfferResource to and from JSON with two optional string keys, url
 * and content. fromJson clears one bit of mask0 for each key it sees and uses the direct
 * constructor only when both keys arrived. Otherwise it passes the mask to the defaults
 * constructor, found by reflection and cached in constructorRef, so absent keys get their declared
 * defaults. No key is required, so an empty object yields an instance built entirely from
 * defaults.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("SpellCheckingInspection")
public class RawOfferParameters_RawOfferResourceJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RawOfferParameters.RawOfferResource>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "content")

  private val urlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

  /**
   * Looked up once, on the first read that is missing a key, and then reused; it is volatile so
   * the stored reference is visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<RawOfferParameters.RawOfferResource>? = null

  public override fun fromJson(reader: JsonReader): RawOfferParameters.RawOfferResource {
    var url: String? = null
    var content: String? = null
    // Bit 0 stands for url and bit 1 for content. A bit still set when the object ends marks that
    // parameter for its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Null values are accepted and still clear the bit, so an explicit null is passed
          // through instead of the default.
          url = urlAdapter.fromJson(reader)
          mask0 = mask0 and 0x0001.inv()
        }
        1 -> {
          content = urlAdapter.fromJson(reader)
          mask0 = mask0 and 0x0002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared. For {} the mask stays -1 and both parameters
    // default. For {"url":"a"} the mask is 0xfffffffe, so only content defaults.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      RawOfferParameters.RawOfferResource(
          url = url,
          content = content
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RawOfferParameters.RawOfferResource> =
          this.constructorRef ?: RawOfferParameters.RawOfferResource::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The null last argument fills the marker parameter of the defaults constructor's signature.
      localConstructor.newInstance(
          url,
          content,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: RawOfferParameters.RawOfferResource?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    urlAdapter.toJson(writer, value_.url)
    writer.name("content")
    urlAdapter.toJson(writer, value_.content)
    writer.endObject()
  }

  public override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("RawOfferParameters.RawOfferResource").append(')')
    }
}
