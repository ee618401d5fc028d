/*
 * Reads and writes RawOfferParameters.RawReviewInfo, whose title, count and score are required
 * strings and whose reviews list of RawReviewItem may be left out. The list is parsed by an
 * adapter that Moshi builds for the parameterized List type, and that adapter handles each element
 * in turn. fromJson records in mask0 whether reviews arrived. If it did, fromJson uses the direct
 * constructor; if not, it uses the cached reflective defaults constructor, so reviews gets its
 * declared default. toJson writes the four keys in the same order as options.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("SpellCheckingInspection")
public class RawOfferParameters_RawReviewInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RawOfferParameters.RawReviewInfo>() {
  /**
   * Indexes 0 to 3 here must line up with the branches of the when in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("title", "count", "score", "reviews")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Built from a parameterized List type, so converting each element is delegated to whichever
   * adapter Moshi holds for RawReviewItem.
   */
  private val reviewsAdapter: JsonAdapter<List<RawOfferParameters.RawReviewItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RawOfferParameters.RawReviewItem::class.java), emptySet(), "reviews")

  /**
   * Found once through getDeclaredConstructor and stored; it is volatile so the stored reference
   * is visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<RawOfferParameters.RawReviewInfo>? = null

  public override fun fromJson(reader: JsonReader): RawOfferParameters.RawReviewInfo {
    var title: String? = null
    var count: String? = null
    var score: String? = null
    var reviews: List<RawOfferParameters.RawReviewItem>? = null
    // Only bit 3, the reviews parameter, is ever cleared. The three required strings have no
    // default and so have no bit of their own.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> count = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
            reader)
        2 -> score = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score",
            reader)
        3 -> {
          // A null reviews value is rejected here, so reviews is non-null whenever the direct
          // constructor path is taken.
          reviews = reviewsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reviews",
              "reviews", reader)
          mask0 = 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff7 is -1 with only bit 3 cleared, meaning reviews was read. If reviews was absent,
    // the mask stays -1 and the reflective path lets the constructor supply the default list.
    return if (mask0 == 0xfffffff7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      RawOfferParameters.RawReviewInfo(
          title = title ?: throw Util.missingProperty("title", "title", reader),
          count = count ?: throw Util.missingProperty("count", "count", reader),
          score = score ?: throw Util.missingProperty("score", "score", reader),
          reviews = reviews as MutableList<RawOfferParameters.RawReviewItem>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RawOfferParameters.RawReviewInfo> =
          this.constructorRef ?: RawOfferParameters.RawReviewInfo::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The required strings are checked before the reflective call, so a missing one fails with
      // missingProperty naming its key. The arguments then follow the signature: four properties,
      // the int mask, then null for the marker.
      localConstructor.newInstance(
          title ?: throw Util.missingProperty("title", "title", reader),
          count ?: throw Util.missingProperty("count", "count", reader),
          score ?: throw Util.missingProperty("score", "score", reader),
          reviews,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: RawOfferParameters.RawReviewInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("count")
    titleAdapter.toJson(writer, value_.count)
    writer.name("score")
    titleAdapter.toJson(writer, value_.score)
    writer.name("reviews")
    reviewsAdapter.toJson(writer, value_.reviews)
    writer.endObject()
  }

  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("RawOfferParameters.RawReviewInfo").append(')')
    }
}
