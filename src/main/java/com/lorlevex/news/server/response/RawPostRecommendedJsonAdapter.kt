package com.lorlevex.news.server.response

import app.model.PostStats
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Passes constructor parameters through the default-arguments constructor, then sets the inherited
 * properties, so absent keys keep their declared defaults.
 */
class RawPostRecommendedJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RawPostRecommended>() {
  /**
   * Indices 0 to 5 are constructor parameters owning mask bits 0 to 5; indices 6 to 16 are
   * inherited properties set after construction. Keep this order in step with the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("desc",
      "primary_cat_id",
      "primary_cat_name",
      "app_top_id",
      "top_cat_name",
      "top_cat_image",
      "id",
      "link",
      "title",
      "publish_date",
      "updated_date",
      "author",
      "authors",
      "thumbnail",
      "thumbnail_small",
      "featured_video_url",
      "featured_video_duration",)

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java,
      emptySet(),
      "desc",
  )

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(
      Int::class.javaPrimitiveType!!,
      emptySet(),
      "appTopId",
  )

  /**
   * Shared by id, publish_date and updated_date.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(
      Long::class.javaPrimitiveType!!,
      emptySet(),
      "id",
  )

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
      String::class.java,
      emptySet(),
      "link",
  )

  /**
   * "author" and "authors" are separate keys feeding author and authorList.
   */
  private val authorListAdapter: JsonAdapter<List<RawAuthor>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, RawAuthor::class.java),
      emptySet(),
      "author",
  )

  private val authorsAdapter: JsonAdapter<List<RawAuthor>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, RawAuthor::class.java),
      emptySet(),
      "authorList",
  )

  /**
   * Volatile so a constructor found on one thread is visible to others; a race only repeats the
   * reflective lookup.
   */
  @Volatile
  private var constructorCache:
      Constructor<RawPostRecommended>? = null

  override fun fromJson(reader: JsonReader): RawPostRecommended {
      // locals for parsing
      var appTopId: Int? = 0
      reader.beginObject()
      // each cleared bit marks a constructor value that was present in the JSON
      var mask = -1
      var desc: String? = null
      var primaryCatId: String? = null
      var primaryCatName: String? = null
      var topCatName: String? = null
      var topCatImage: String? = null
      var id: Long? = null
      var link: String? = null
      var title: String? = null
      // title, author and thumbnailSmall use flags, so a JSON null still replaces the default.
      var title_isSet = false
      var publishDate: Long? = null
      var updatedDate: Long? = null
      var author: List<RawAuthor>? = null
      var author_isSet = false
      var authors: List<RawAuthor>? = null
      var thumbnail: String? = null
      var thumbnailSmall: String? = null
      var thumbnailSmall_isSet = false
      var featuredVideoUrl: String? = null
      var featuredVideoDuration: String? = null

      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                  // desc: may be null or absent.
                  desc = stringAdapter.fromJson(reader)
                  mask = mask and 0x1.inv()
              }
              1 -> {
                  // primaryCatId: may be null or absent.
                  primaryCatId = stringAdapter.fromJson(reader)
                  mask = mask and 0x2.inv()
              }
              2 -> {
                  // primaryCatName: may be null or absent.
                  primaryCatName = stringAdapter.fromJson(reader)
                  mask = mask and 0x4.inv()
              }
              3 -> {
                  // appTopId: must not be null when present; keeps the default when absent.
                  appTopId = intAdapter.fromJson(reader)
                          ?: throw Util.unexpectedNull("appTopId", "app_top_id", reader)
                  mask = mask and 0x8.inv()
              }
              4 -> {
                  // topCatName: may be null or absent.
                  topCatName = stringAdapter.fromJson(reader)
                  mask = mask and 0x10.inv()
              }
              5 -> {
                  // topCatImage: may be null or absent.
                  topCatImage = stringAdapter.fromJson(reader)
                  mask = mask and 0x20.inv()
              }
              6 -> {  // id: must not be null when present; keeps the default when absent.
                  id = longAdapter.fromJson(reader)
                          ?: throw Util.unexpectedNull("id", "id", reader)
              }
              7 -> {  // link: must not be null when present; keeps the default when absent.
                  link = nullableStringAdapter.fromJson(reader)
                          ?: throw Util.unexpectedNull("link", "link", reader)
              }
              8 -> {
                  // title: may be null or absent.
                  title = stringAdapter.fromJson(reader)
                  title_isSet = true
              }
              9 -> {  // publishDate: must not be null when present; keeps the default when absent.
                  publishDate = longAdapter.fromJson(reader)
                          ?: throw Util.unexpectedNull("publishDate", "publish_date", reader)
              }
              10 -> {  // updatedDate: must not be null when present; keeps the default when absent.
                  updatedDate = longAdapter.fromJson(reader)
                          ?: throw Util.unexpectedNull("updatedDate", "updated_date", reader)
              }
              11 -> {
                  // author: may be null or absent.
                  author = authorListAdapter.fromJson(reader)
                  author_isSet = true
              }
              12 -> {  // authors: must not be null when present; keeps the default when absent.
                  authors = authorsAdapter.fromJson(reader)
                          ?: throw Util.unexpectedNull("authorList", "authors", reader)
              }
              13 -> {  // thumbnail: must not be null when present; keeps the default when absent.
                  thumbnail = nullableStringAdapter.fromJson(reader)
                          ?: throw Util.unexpectedNull("thumbnail", "thumbnail", reader)
              }
              14 -> {
                  // thumbnailSmall: may be null or absent.
                  thumbnailSmall = stringAdapter.fromJson(reader)
                  thumbnailSmall_isSet = true
              }
              15 -> {  // featuredVideoUrl: must not be null when present; keeps the default when absent.
                  featuredVideoUrl = nullableStringAdapter.fromJson(reader)
                          ?: throw Util.unexpectedNull("featuredVideoUrl",
                          "featured_video_url",
                          reader,)
              }
              16 -> {  // featuredVideoDuration: must not be null when present; keeps the default when absent.
                  featuredVideoDuration = nullableStringAdapter.fromJson(reader)
                          ?: throw Util.unexpectedNull("featuredVideoDuration",
                          "featured_video_duration",
                          reader,)
              }
              -1 -> {  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      // mask == -64 means bits 0 to 5 were all cleared: -1 with 0x3F removed is 0xFFFFFFC0, which
      // is -64. Any other value takes the reflective path.
      reader.endObject()
      // create result from locals
      val returned = if (mask == -64) {
          // all constructor values were present; postCount keeps its default
          RawPostRecommended(
              desc,
              primaryCatId,
              primaryCatName,
              appTopId!!,
              topCatName,
              topCatImage
          )
      } else {
          // let the synthetic default-arguments constructor fill in the absent values
          val constructor = constructorCache
              ?: RawPostRecommended::class.java.getDeclaredConstructor(
                  String::class.java,
                  String::class.java,
                  String::class.java,
                  Int::class.javaPrimitiveType,
                  String::class.java,
                  String::class.java,
                  PostStats::class.java,
                  Int::class.javaPrimitiveType,
                  Util.DEFAULT_CONSTRUCTOR_MARKER,
              ).also { constructorCache = it }
          // Arguments are the six values, then null for postCount (bit 6 is set, so its default
          // applies), then the mask, then null in the marker slot.
          constructor.newInstance(desc,
              primaryCatId,
              primaryCatName,
              appTopId,
              topCatName,
              topCatImage,
              null,
              mask,
              null)
      }
      // Inherited properties are set only after construction; the elvis keeps the default when the
      // key was absent.
      returned.id = id ?: returned.id
      returned.link = link ?: returned.link
      // Values that were not present keep the field's default.
      if (title_isSet) {
          returned.rawTitle = title
      }
      returned.publishDate = publishDate ?: returned.publishDate
      returned.updatedDate = updatedDate ?: returned.updatedDate
      if (author_isSet) {
          returned.author = author
      }
      // Filled from the "authors" key, not "author".
      returned.authorList = authors ?: returned.authorList
      returned.thumbnail = thumbnail ?: returned.thumbnail
      if (thumbnailSmall_isSet) {
          returned.thumbnailSmall = thumbnailSmall
      }
      returned.featuredVideoUrl = featuredVideoUrl ?: returned.featuredVideoUrl
      returned.featuredVideoDuration = featuredVideoDuration ?: returned.featuredVideoDuration
      return returned
  }

  /**
   * Writes all seventeen keys; postCount is never written.
   */
  override fun toJson(writer: JsonWriter, value: `RawPostRecommended`?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("desc")
      stringAdapter.toJson(writer, value.desc,)
      writer.name("primary_cat_id")
      stringAdapter.toJson(writer, value.primaryCatId,)
      writer.name("primary_cat_name")
      stringAdapter.toJson(writer, value.primaryCatName,)
      writer.name("app_top_id")
      intAdapter.toJson(writer, value.appTopId,)
      writer.name("top_cat_name")
      stringAdapter.toJson(writer, value.topCatName,)
      writer.name("top_cat_image")
      stringAdapter.toJson(writer, value.topCatImage,)
      writer.name("id")
      longAdapter.toJson(writer, value.id,)
      writer.name("link")
      nullableStringAdapter.toJson(writer, value.link,)
      writer.name("title")
      stringAdapter.toJson(writer, value.rawTitle,)
      writer.name("publish_date")
      longAdapter.toJson(writer, value.publishDate,)
      writer.name("updated_date")
      longAdapter.toJson(writer, value.updatedDate,)
      writer.name("author")
      authorListAdapter.toJson(writer, value.author,)
      writer.name("authors")
      authorsAdapter.toJson(writer, value.authorList,)
      writer.name("thumbnail")
      nullableStringAdapter.toJson(writer, value.thumbnail,)
      writer.name("thumbnail_small")
      stringAdapter.toJson(writer, value.thumbnailSmall,)
      writer.name("featured_video_url")
      nullableStringAdapter.toJson(writer, value.featuredVideoUrl,)
      writer.name("featured_video_duration")
      nullableStringAdapter.toJson(writer, value.featuredVideoDuration,)
      writer.endObject()
  }

  override fun toString(): kotlin.String =
          "GeneratedJsonAdapter(RawPostRecommended)"
}
