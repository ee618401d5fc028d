/*
 * Converts RawOfferParameters.RawText to and from JSON with three optional string keys: text, size
 * and fontColor. fromJson clears one bit of mask0 for each key it finds and calls the direct
 * constructor only when all three were present. Any absent key sends it through the reflective
 * defaults constructor, cached in constructorRef. The mask tells that constructor which parameters
 * take their declared defaults. toJson writes all three keys.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("SpellCheckingInspection", "PropertyName", "KotlinRedundantDiagnosticSuppression")
public class RawOfferParameters_RawTextJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RawOfferParameters.RawText>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text", "size", "fontColor")

  private val textAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  /**
   * Found once through getDeclaredConstructor, then reused; it is volatile so the stored reference
   * is visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<RawOfferParameters.RawText>? = null

  public override fun fromJson(reader: JsonReader): RawOfferParameters.RawText {
    var text: String? = null
    var size: String? = null
    var fontColor: String? = null
    // Bit 0 stands for text, bit 1 for size and bit 2 for fontColor. A bit left set marks that
    // parameter for its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null still counts as supplied: the bit is cleared and null is passed
          // instead of the default.
          text = textAdapter.fromJson(reader)
          mask0 = mask0 and 0x0001.inv()
        }
        1 -> {
          size = textAdapter.fromJson(reader)
          mask0 = mask0 and 0x0002.inv()
        }
        2 -> {
          fontColor = textAdapter.fromJson(reader)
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
    // 0xfffffff8 is -1 with the low three bits cleared. For example, {"text":"a","size":"b"}
    // leaves mask0 at 0xfffffffb with bit 2 still set, so fontColor takes its default.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      RawOfferParameters.RawText(
          text = text,
          size = size,
          fontColor = fontColor
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RawOfferParameters.RawText> =
          this.constructorRef ?: RawOfferParameters.RawText::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments are the three properties, then the mask, then null for the marker parameter,
      // in the order of the looked-up signature.
      localConstructor.newInstance(
          text,
          size,
          fontColor,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: RawOfferParameters.RawText?) {
    // A null value is rejected; writing JSON null requires wrapping this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    textAdapter.toJson(writer, value_.text)
    writer.name("size")
    textAdapter.toJson(writer, value_.size)
    writer.name("fontColor")
    textAdapter.toJson(writer, value_.fontColor)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("RawOfferParameters.RawText").append(')')
    }
}
