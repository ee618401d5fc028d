/*
 * Reads and writes RawOfferParameters as a JSON object with Moshi. fromJson walks the object's
 * keys and matches each against a fixed table of twelve names. It reads each value with the
 * adapter for that value's type, holds it in a local variable, and then copies onto a default
 * instance only what was present. Nullable text fields keep a separate seen flag, while the
 * non-null string and list fields reject JSON null. toJson writes the same twelve names, and the
 * markdown, web and paragraphs keys are neither read nor written.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RawOfferParametersJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RawOfferParameters>() {
  /**
   * A name's position in this table is the number matched in fromJson's when, for example
   * "resourceId" is 0 and "reviewInfo" is 11. Reordering the names without renumbering the
   * branches would store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("resourceId", "html", "titleText",
      "titleSubText", "images", "benefitsTitle", "benefits", "googleOffers", "cancelText",
      "eventCancel", "restoreAppStore", "reviewInfo")

  /**
   * A plain nullable String adapter that fromJson and toJson reuse for all seven nullable text
   * fields, not only resourceId.
   */
  private val resourceIdAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "resourceId")

  private val htmlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "html")

  private val imagesAdapter: JsonAdapter<MutableList<RawOfferParameters.RawImage>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RawOfferParameters.RawImage::class.java), emptySet(), "images")

  private val benefitsAdapter: JsonAdapter<MutableList<RawOfferParameters.RawBenefitLine>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RawOfferParameters.RawBenefitLine::class.java), emptySet(), "benefits")

  private val googleOffersAdapter: JsonAdapter<MutableList<RawProduct>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, RawProduct::class.java),
      emptySet(), "googleOffers")

  private val reviewInfoAdapter: JsonAdapter<RawOfferParameters.RawReviewInfo?> =
      moshi.adapter(RawOfferParameters.RawReviewInfo::class.java, emptySet(), "reviewInfo")

  override fun fromJson(reader: JsonReader): RawOfferParameters {
    var resourceId: String? = null
    var html: String? = null
    var titleText: String? = null
    var titleSubText: String? = null
    var images: MutableList<RawOfferParameters.RawImage>? = null
    var benefitsTitle: String? = null
    var benefits: MutableList<RawOfferParameters.RawBenefitLine>? = null
    var googleOffers: MutableList<RawProduct>? = null
    var cancelText: String? = null
    var eventCancel: String? = null
    var restoreAppStore: String? = null
    var reviewInfo: RawOfferParameters.RawReviewInfo? = null
    // Each flag records that its key appeared, even with a JSON null value, so the copy step can
    // tell an absent key from an explicit null.
    var resourceId_set = false
    var titleText_set = false
    var titleSubText_set = false
    var benefitsTitle_set = false
    var cancelText_set = false
    var eventCancel_set = false
    var restoreAppStore_set = false
    var reviewInfo_set = false
    // beginObject fails unless the next token opens an object; each loop pass then consumes one
    // name and its value.
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the table index of a known name, or -1 for an unknown one, and leaves
      // an unknown name unconsumed.
      when (reader.selectName(options)) {
        0 -> {
          resourceId = resourceIdAdapter.fromJson(reader)
          resourceId_set = true
        }
        1 -> {
          // A JSON null here throws a JsonDataException that names the property and the reader's
          // path, instead of storing null.
          html = htmlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("html", "html", reader)
        }
        2 -> {
          titleText = resourceIdAdapter.fromJson(reader)
          titleText_set = true
        }
        3 -> {
          titleSubText = resourceIdAdapter.fromJson(reader)
          titleSubText_set = true
        }
        4 -> {
          // The three list fields get the same treatment: an explicit null throws, and a missing
          // key leaves the local null.
          images = imagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images", "images", reader)
        }
        5 -> {
          benefitsTitle = resourceIdAdapter.fromJson(reader)
          benefitsTitle_set = true
        }
        6 -> {
          benefits = benefitsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("benefits", "benefits", reader)
        }
        7 -> {
          googleOffers = googleOffersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("googleOffers", "googleOffers", reader)
        }
        8 -> {
          cancelText = resourceIdAdapter.fromJson(reader)
          cancelText_set = true
        }
        9 -> {
          eventCancel = resourceIdAdapter.fromJson(reader)
          eventCancel_set = true
        }
        10 -> {
          restoreAppStore = resourceIdAdapter.fromJson(reader)
          restoreAppStore_set = true
        }
        11 -> {
          reviewInfo = reviewInfoAdapter.fromJson(reader)
          reviewInfo_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName has to run first because selectName left the unknown name in place; skipValue
          // then discards the whole value, including nested structures. Keys such as "markdown",
          // "web" and "paragraphs" end up here.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Starting from a no-arg instance means every key missing from the JSON leaves that property
    // at its class default.
    val result = RawOfferParameters()
    if (resourceId_set) {
      result.resourceId = resourceId
    }
    // html can only be null here if its key was absent, since a JSON null already threw, so
    // {"html":"x"} gives "x" and {} keeps "".
    result.html = html ?: result.html
    // Trace for {"titleText":null,"foo":1}: titleText_set becomes true with a null value, "foo" is
    // skipped, html stays "" and every list stays empty.
    if (titleText_set) {
      result.titleText = titleText
    }
    if (titleSubText_set) {
      result.titleSubText = titleSubText
    }
    result.images = images ?: result.images
    if (benefitsTitle_set) {
      result.benefitsTitle = benefitsTitle
    }
    result.benefits = benefits ?: result.benefits
    result.googleOffers = googleOffers ?: result.googleOffers
    if (cancelText_set) {
      result.cancelText = cancelText
    }
    if (eventCancel_set) {
      result.eventCancel = eventCancel
    }
    if (restoreAppStore_set) {
      result.restoreAppStore = restoreAppStore
    }
    if (reviewInfo_set) {
      result.reviewInfo = reviewInfo
    }
    return result
  }

  /**
   * A null top-level value is refused; the message points callers to nullSafe() for nullable use.
   */
  override fun toJson(writer: JsonWriter, value_: RawOfferParameters?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Writes all twelve table names in a fixed order, including those whose values are null.
    // markdown, webView and paragraphs are never written, so a write followed by a read does not
    // carry them over.
    writer.name("resourceId")
    resourceIdAdapter.toJson(writer, value_.resourceId)
    writer.name("html")
    htmlAdapter.toJson(writer, value_.html)
    writer.name("titleText")
    resourceIdAdapter.toJson(writer, value_.titleText)
    writer.name("titleSubText")
    resourceIdAdapter.toJson(writer, value_.titleSubText)
    writer.name("images")
    imagesAdapter.toJson(writer, value_.images)
    writer.name("benefitsTitle")
    resourceIdAdapter.toJson(writer, value_.benefitsTitle)
    writer.name("benefits")
    benefitsAdapter.toJson(writer, value_.benefits)
    writer.name("googleOffers")
    googleOffersAdapter.toJson(writer, value_.googleOffers)
    writer.name("cancelText")
    resourceIdAdapter.toJson(writer, value_.cancelText)
    writer.name("eventCancel")
    resourceIdAdapter.toJson(writer, value_.eventCancel)
    writer.name("restoreAppStore")
    resourceIdAdapter.toJson(writer, value_.restoreAppStore)
    writer.name("reviewInfo")
    reviewInfoAdapter.toJson(writer, value_.reviewInfo)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(RawOfferParameters)"
}
