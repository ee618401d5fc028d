/*
 * Reads and writes a RawOfferParameters.RawBenefitLine as a JSON object with three required keys:
 * groupId, support and text. fromJson matches each key to its index in options and keeps the
 * latest value in a local variable. It builds the object only after endObject, once all three
 * values are known. toJson writes the same keys in the same order. Both string properties go
 * through the one String adapter, while support uses the primitive Boolean adapter.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("SpellCheckingInspection")
public class RawOfferParameters_RawBenefitLineJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RawOfferParameters.RawBenefitLine>() {
  /**
   * The index order here fixes the branches of the when in fromJson: 0 is groupId, 1 is support
   * and 2 is text.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("groupId", "support", "text")

  private val groupIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "groupId")

  private val supportAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "support")

  public override fun fromJson(reader: JsonReader): RawOfferParameters.RawBenefitLine {
    var groupId: String? = null
    var support: Boolean? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice overwrites its earlier value. A present key holding null fails at
      // once through unexpectedNull, whereas an absent key is only reported after the loop, as
      // missingProperty.
      when (reader.selectName(options)) {
        0 -> groupId = groupIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupId",
            "groupId", reader)
        1 -> support = supportAdapter.fromJson(reader) ?: throw Util.unexpectedNull("support",
            "support", reader)
        2 -> text = groupIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName has already consumed the unknown key, so skipValue discards its whole value,
          // including any nested object or array, before the next key is read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RawOfferParameters.RawBenefitLine(
        groupId = groupId ?: throw Util.missingProperty("groupId", "groupId", reader),
        support = support ?: throw Util.missingProperty("support", "support", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RawOfferParameters.RawBenefitLine?) {
    if (value_ == null) {
      // A null value is rejected rather than written as JSON null; a caller that needs JSON null
      // must wrap this adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("groupId")
    groupIdAdapter.toJson(writer, value_.groupId)
    writer.name("support")
    supportAdapter.toJson(writer, value_.support)
    writer.name("text")
    groupIdAdapter.toJson(writer, value_.text)
    writer.endObject()
  }

  /**
   * The number passed to buildString only presizes the builder; the result is always
   * GeneratedJsonAdapter( followed by the class name and a closing parenthesis.
   */
  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("RawOfferParameters.RawBenefitLine").append(')')
    }
}
