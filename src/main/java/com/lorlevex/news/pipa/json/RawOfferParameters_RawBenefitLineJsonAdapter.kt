package com.lorlevex.news.pipa.json

import j2.JsonReaderOptions
import v6.JsonAdapter
import v6.JsonReader
import v6.JsonWriter2
import v6.Moshi
import w6.Util2

@Suppress("SpellCheckingInspection")
public class RawOfferParameters_RawBenefitLineJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RawOfferParameters.RawBenefitLine>() {
  /**
   * selectName returns 0, 1 and 2 in this order, so the when branches must be reordered together
   * with it.
   */
  private val options: JsonReaderOptions = JsonReaderOptions.of("groupId", "support", "text")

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
      when (reader.selectName(options)) {
        // A present key with JSON null fails here, and an absent key fails when the object is
        // built. A repeated key overwrites the earlier value.
        0 -> groupId = groupIdAdapter.fromJson(reader) ?: throw Util2.unexpectedNull("groupId",
            "groupId", reader)
        1 -> support = supportAdapter.fromJson(reader) ?: throw Util2.unexpectedNull("support",
            "support", reader)
        // Both fields are String, so the groupId adapter also reads text, and text rejects null
        // the same way.
        2 -> text = groupIdAdapter.fromJson(reader) ?: throw Util2.unexpectedNull("text", "text",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RawOfferParameters.RawBenefitLine(
        groupId = groupId ?: throw Util2.missingProperty("groupId", "groupId", reader),
        support = support ?: throw Util2.missingProperty("support", "support", reader),
        text = text ?: throw Util2.missingProperty("text", "text", reader)
    )
  }

  public override fun toJson(writer: JsonWriter2, value_: RawOfferParameters.RawBenefitLine?) {
    if (value_ == null) {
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
   * 55 = 21 for "GeneratedJsonAdapter(" + 33 for the class name + 1 for ')'.
   */
  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("RawOfferParameters.RawBenefitLine").append(')')
    }
}
