/*
 * Reads and writes RawOfferParameters.RawReviewItem as a JSON object with two required string
 * keys, author and text, both handled by the same String adapter. fromJson collects values while
 * scanning keys and builds the item only after the object closes. Keys may therefore come in any
 * order, and unknown keys are skipped.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("SpellCheckingInspection")
public class RawOfferParameters_RawReviewItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RawOfferParameters.RawReviewItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("author", "text")

  private val authorAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "author")

  public override fun fromJson(reader: JsonReader): RawOfferParameters.RawReviewItem {
    var author: String? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present key holding null fails immediately through unexpectedNull; a key never seen
        // fails after endObject through missingProperty.
        0 -> author = authorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("author", "author",
            reader)
        1 -> text = authorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Values are checked only here, after the whole object is consumed, so a repeated key keeps
    // its last value.
    return RawOfferParameters.RawReviewItem(
        author = author ?: throw Util.missingProperty("author", "author", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RawOfferParameters.RawReviewItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the order author, then text, matching options.
    writer.beginObject()
    writer.name("author")
    authorAdapter.toJson(writer, value_.author)
    writer.name("text")
    authorAdapter.toJson(writer, value_.text)
    writer.endObject()
  }

  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("RawOfferParameters.RawReviewItem").append(')')
    }
}
