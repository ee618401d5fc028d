/*
 * Converts a RawSection between JSON objects and Kotlin values with Moshi. fromJson matches each
 * key against the fixed options list, decodes its value with one of the per-type delegate
 * adapters, and clears that key's bit in mask0. toJson writes all fourteen fields back under the
 * same keys. When every key was present, the primary constructor is called directly. Otherwise the
 * reflective default-arguments constructor, cached in constructorRef, fills the missing fields
 * from their declared defaults. An explicit JSON null for any key throws instead of falling back
 * to a default, and unknown keys are skipped.
 */
package com.lorlevex.news.server.response.ntd

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetTopPostsListResponse_RawSectionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetTopPostsListResponse.RawSection>() {
  /**
   * Key order matters: selectName returns the index into this list, so the nth name must match
   * case n in fromJson and bit n of mask0. Inserting a key means renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "title",
      "banner_mobile", "banner_desktop", "articles", "thumbnail_width", "thumbnail_height",
      "thumbnail_ratio", "thumbnail_item_number", "thumbnail_item_number_portrait",
      "thumbnail_item_number_landscape", "externalcode", "morelink", "items")

  /**
   * One String delegate serves type, title and both banners. The articlesAdapter below likewise
   * serves both articles and items, since both use the List<RawPost> type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val articlesAdapter: JsonAdapter<List<GetTopPostsListResponse.RawPost>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      GetTopPostsListResponse.RawPost::class.java), emptySet(), "articles")

  /**
   * Decodes only the two thumbnail dimensions; the ratio and the three item-number fields go
   * through floatAdapter instead.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "thumbnailWidth")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "thumbnailRatio")

  private val externalCodeAdapter: JsonAdapter<GetTopPostsListResponse.ExternalCode> =
      moshi.adapter(GetTopPostsListResponse.ExternalCode::class.java, emptySet(), "externalCode")

  private val moreLinkAdapter: JsonAdapter<GetTopPostsListResponse.MoreLink> =
      moshi.adapter(GetTopPostsListResponse.MoreLink::class.java, emptySet(), "moreLink")

  @Volatile
  private var constructorRef: Constructor<GetTopPostsListResponse.RawSection>? = null

  /**
   * Capacity 56 is the exact length of the result: 20 for the prefix, 34 for the type name and 2
   * for the parentheses.
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter").append('(').append("GetTopPostsListResponse.RawSection")
          .append(')')
  }

  /**
   * Reads one JSON object. A key present with null throws, while an absent key leaves that field
   * to the class default.
   */
  override fun fromJson(reader: JsonReader): GetTopPostsListResponse.RawSection {
      var type: String? = null
      var title: String? = null
      var bannerMobile: String? = null
      var bannerDesktop: String? = null
      var articles: List<GetTopPostsListResponse.RawPost>? = null
      // Primitive slots start at 0 rather than null because they are passed to the reflective
      // constructor even when absent. Unboxing a null there would fail, while a placeholder is
      // ignored because its mask bit is still set.
      var thumbnailWidth: Int? = 0
      var thumbnailHeight: Int? = 0
      var thumbnailRatio: Float? = 0f
      var thumbnailItemNumber: Float? = 0f
      var thumbnailItemNumberPortrait: Float? = 0f
      var thumbnailItemNumberLandscape: Float? = 0f
      var externalCode: GetTopPostsListResponse.ExternalCode? = null
      var moreLink: GetTopPostsListResponse.MoreLink? = null
      var hotTopics: List<GetTopPostsListResponse.RawPost>? = null
      // Starts with all bits set. Each key read clears its own bit, from bit 0 for type up to bit
      // 13 for items, so any low bit still set afterwards marks a field to default.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
          // A repeated key overwrites the earlier value. Its bit is already cleared, so mask0 does
          // not change.
          when (reader.selectName(options)) {
              0 -> {
                  type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                      reader)
                  // 0xfffffffe has only bit 0 clear, so the and marks type as supplied. Each later
                  // case clears the next bit up.
                  mask0 = mask0 and 0xfffffffe.toInt()
              }
              1 -> {
                  title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                      "title", reader)
                  mask0 = mask0 and 0xfffffffd.toInt()
              }
              2 -> {
                  bannerMobile = stringAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("bannerMobile", "banner_mobile", reader)
                  mask0 = mask0 and 0xfffffffb.toInt()
              }
              3 -> {
                  bannerDesktop = stringAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("bannerDesktop", "banner_desktop", reader)
                  mask0 = mask0 and 0xfffffff7.toInt()
              }
              4 -> {
                  articles = articlesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                      "articles", "articles", reader)
                  mask0 = mask0 and 0xffffffef.toInt()
              }
              5 -> {
                  thumbnailWidth = intAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("thumbnailWidth", "thumbnail_width", reader)
                  mask0 = mask0 and 0xffffffdf.toInt()
              }
              6 -> {
                  thumbnailHeight = intAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("thumbnailHeight", "thumbnail_height", reader)
                  mask0 = mask0 and 0xffffffbf.toInt()
              }
              7 -> {
                  thumbnailRatio = floatAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("thumbnailRatio", "thumbnail_ratio", reader)
                  mask0 = mask0 and 0xffffff7f.toInt()
              }
              8 -> {
                  thumbnailItemNumber = floatAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("thumbnailItemNumber", "thumbnail_item_number",
                          reader)
                  mask0 = mask0 and 0xfffffeff.toInt()
              }
              9 -> {
                  thumbnailItemNumberPortrait = floatAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("thumbnailItemNumberPortrait",
                          "thumbnail_item_number_portrait", reader)
                  mask0 = mask0 and 0xfffffdff.toInt()
              }
              10 -> {
                  thumbnailItemNumberLandscape = floatAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("thumbnailItemNumberLandscape",
                          "thumbnail_item_number_landscape", reader)
                  mask0 = mask0 and 0xfffffbff.toInt()
              }
              11 -> {
                  externalCode = externalCodeAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("externalCode", "externalcode", reader)
                  mask0 = mask0 and 0xfffff7ff.toInt()
              }
              12 -> {
                  moreLink = moreLinkAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                      "moreLink", "morelink", reader)
                  mask0 = mask0 and 0xffffefff.toInt()
              }
              13 -> {
                  hotTopics = articlesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                      "hotTopics", "items", reader)
                  // Bit 13 is the last. Clearing all fourteen bits leaves mask0 at 0xffffc000, the
                  // value checked after the loop.
                  mask0 = mask0 and 0xffffdfff.toInt()
              }
              -1 -> {
                  // -1 means the name is not in options, so both the name and its value are
                  // consumed and the loop moves on.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // Fast path when every key was present. Example: JSON lacking only morelink leaves bit 12
      // set, so mask0 is 0xffffd000 and the reflective branch runs instead.
      return if (mask0 == 0xffffc000.toInt()) {
          @Suppress("UNCHECKED_CAST")
          GetTopPostsListResponse.RawSection(
              type = type as String,
              title = title as String,
              bannerMobile = bannerMobile as String,
              bannerDesktop = bannerDesktop as String,
              articles = articles as List<GetTopPostsListResponse.RawPost>,
              thumbnailWidth = thumbnailWidth as Int,
              thumbnailHeight = thumbnailHeight as Int,
              thumbnailRatio = thumbnailRatio as Float,
              thumbnailItemNumber = thumbnailItemNumber as Float,
              thumbnailItemNumberPortrait = thumbnailItemNumberPortrait as Float,
              thumbnailItemNumberLandscape = thumbnailItemNumberLandscape as Float,
              externalCode = externalCode as GetTopPostsListResponse.ExternalCode,
              moreLink = moreLink as GetTopPostsListResponse.MoreLink,
              hotTopics = hotTopics as List<GetTopPostsListResponse.RawPost>
          )
      } else {
          // The parameter list is the fourteen field types in declaration order, then the Int mask
          // and the marker class. It must match the Kotlin default-arguments constructor exactly,
          // or getDeclaredConstructor throws NoSuchMethodException.
          val localConstructor: Constructor<GetTopPostsListResponse.RawSection> =
              this.constructorRef ?:
              GetTopPostsListResponse.RawSection::class.java.getDeclaredConstructor(String::class.java,
                  String::class.java, String::class.java, String::class.java, List::class.java,
                  Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                  Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                  Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                  GetTopPostsListResponse.ExternalCode::class.java,
                  GetTopPostsListResponse.MoreLink::class.java, List::class.java,
                  Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
          // For each bit still set in mask0, the constructor substitutes the declared default and
          // ignores the value passed here. The trailing null fills the marker parameter.
          localConstructor.newInstance(
              type,
              // title
              title,
              // bannerMobile
              bannerMobile,
              // bannerDesktop
              bannerDesktop,
              // articles
              articles,
              // thumbnailWidth
              thumbnailWidth,
              // thumbnailHeight
              thumbnailHeight,
              // thumbnailRatio
              thumbnailRatio,
              // thumbnailItemNumber
              thumbnailItemNumber,
              // thumbnailItemNumberPortrait
              thumbnailItemNumberPortrait,
              // thumbnailItemNumberLandscape
              thumbnailItemNumberLandscape,
              // externalCode
              externalCode,
              // moreLink
              moreLink,
              // hotTopics
              hotTopics,
              // mask0
              mask0,
              // DefaultConstructorMarker
              null
          )
      }
  }

  /**
   * Writes every field, defaulted ones included, under the same keys fromJson reads. A written
   * object therefore reads back with all fourteen bits cleared.
   */
  override fun toJson(writer: JsonWriter, value: GetTopPostsListResponse.RawSection?) {
      // Null is rejected instead of being written as JSON null; wrapping this adapter with
      // nullSafe() is what allows it.
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("type")
      stringAdapter.toJson(writer, value.type)
      writer.name("title")
      stringAdapter.toJson(writer, value.title)
      writer.name("banner_mobile")
      stringAdapter.toJson(writer, value.bannerMobile)
      writer.name("banner_desktop")
      stringAdapter.toJson(writer, value.bannerDesktop)
      writer.name("articles")
      articlesAdapter.toJson(writer, value.articles)
      writer.name("thumbnail_width")
      intAdapter.toJson(writer, value.thumbnailWidth)
      writer.name("thumbnail_height")
      intAdapter.toJson(writer, value.thumbnailHeight)
      writer.name("thumbnail_ratio")
      floatAdapter.toJson(writer, value.thumbnailRatio)
      writer.name("thumbnail_item_number")
      floatAdapter.toJson(writer, value.thumbnailItemNumber)
      writer.name("thumbnail_item_number_portrait")
      floatAdapter.toJson(writer, value.thumbnailItemNumberPortrait)
      writer.name("thumbnail_item_number_landscape")
      floatAdapter.toJson(writer, value.thumbnailItemNumberLandscape)
      writer.name("externalcode")
      externalCodeAdapter.toJson(writer, value.externalCode)
      writer.name("morelink")
      moreLinkAdapter.toJson(writer, value.moreLink)
      // hotTopics goes under items, matching index 13 in options.
      writer.name("items")
      articlesAdapter.toJson(writer, value.hotTopics)
      writer.endObject()
  }
}
