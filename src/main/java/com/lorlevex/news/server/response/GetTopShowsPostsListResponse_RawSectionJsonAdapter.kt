/*
 * Maps a section of the top shows response between JSON and RawSection: its type, title, two
 * banner strings, article list, external code object and more-link object. fromJson tracks in a
 * bit mask which of the seven keys appeared. It uses the direct constructor when all of them did
 * and the cached reflective default-argument constructor otherwise. Each article is decoded by the
 * RawPost list adapter Moshi supplies, so posts nest inside sections through articlesAdapter.
 */
package com.lorlevex.news.server.response

import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 *
 * Generated JSON adapter for GetTopShowsPostsListResponse.RawSection
 *
 */

internal class GetTopShowsPostsListResponse_RawSectionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetTopShowsPostsListResponse.RawSection>() {
  /**
   * The wire names externalcode and morelink are all lowercase, unlike the camel-case properties;
   * positions here must match the when branches and mask bits 0 to 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "banner_mobile",
      "banner_desktop", "articles", "externalcode", "morelink")
  /**
   * Reused for type, title, banner_mobile and banner_desktop.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "type")
  private val articlesAdapter: JsonAdapter<List<GetTopShowsPostsListResponse.RawPost>> =
      moshi.adapter<List<GetTopShowsPostsListResponse.RawPost>>(
      Types.newParameterizedType(List::class.java, GetTopShowsPostsListResponse.RawPost::class.java), emptySet(),
      "articles")
  /**
   * ExternalCode and MoreLink are types nested in GetTopPostsListResponse, so their JSON shape
   * comes from whatever adapters Moshi resolves for those classes.
   */
  private val externalCodeAdapter: JsonAdapter<GetTopPostsListResponse.ExternalCode> =
      moshi.adapter(GetTopPostsListResponse.ExternalCode::class.java, emptySet(),
      "externalCode")
  private val moreLinkAdapter: JsonAdapter<GetTopPostsListResponse.MoreLink> =
      moshi.adapter(GetTopPostsListResponse.MoreLink::class.java, emptySet(), "moreLink")
  /**
   * Filled the first time a section lacks a key, then reused.
   */
  @Volatile
  private var constructorCache: Constructor<GetTopShowsPostsListResponse.RawSection>? = null

   override fun fromJson(reader: JsonReader): GetTopShowsPostsListResponse.RawSection {
    var type: String? = null
    var title: String? = null
    var bannerMobile: String? = null
    var bannerDesktop: String? = null
    var articles: List<GetTopShowsPostsListResponse.RawPost>? = null
    var externalCode: GetTopPostsListResponse.ExternalCode? = null
    var moreLink: GetTopPostsListResponse.MoreLink? = null
    // Starts with all bits set; bit n is cleared when key n arrives.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
          mask0 = mask0 and (0x00000001.inv()).toInt()
        }
        1 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask0 = mask0 and (0x00000002.inv()).toInt()
        }
        2 -> {
          bannerMobile = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bannerMobile", "banner_mobile", reader)
          mask0 = mask0 and (0x00000004.inv()).toInt()
        }
        3 -> {
          bannerDesktop = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bannerDesktop", "banner_desktop", reader)
          mask0 = mask0 and (0x00000008.inv()).toInt()
        }
        4 -> {
          // A null articles value throws instead of becoming an empty list; only a missing key
          // leaves the parameter to its default.
          articles = articlesAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("articles", "articles", reader)
          mask0 = mask0 and (0x00000010.inv()).toInt()
        }
        5 -> {
          externalCode = externalCodeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("externalCode", "externalcode", reader)
          mask0 = mask0 and (0x00000020.inv()).toInt()
        }
        6 -> {
          moreLink = moreLinkAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("moreLink", "morelink", reader)
          mask0 = mask0 and (0x00000040.inv()).toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFF80 is -128, with only the low seven bits clear; a section lacking just morelink
    // keeps bit 6 set, ends at -64 and takes the reflective path.
    if (mask0 == 0xFFFFFF80.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
        return GetTopShowsPostsListResponse.RawSection(type as String, title as String, bannerMobile as String,
            bannerDesktop as String, articles as List<GetTopShowsPostsListResponse.RawPost>,
            externalCode as GetTopPostsListResponse.ExternalCode, moreLink as GetTopPostsListResponse.MoreLink)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<GetTopShowsPostsListResponse.RawSection> = this.constructorCache ?:
          GetTopShowsPostsListResponse.RawSection::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java,
          List::class.java, GetTopPostsListResponse.ExternalCode::class.java, GetTopPostsListResponse.MoreLink::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorCache = it
          }
      // The lookup lists the seven property types in order, then Int and the marker type; mask0
      // and the null marker fill those two trailing slots here.
      return localConstructor.newInstance(
           type,
           title,
           bannerMobile,
           bannerDesktop,
           articles,
           externalCode,
           moreLink,
          mask0, null)
    }
  }

   /**
    * Always writes all seven keys, using the same lowercase externalcode and morelink spellings
    * that fromJson expects.
    */
   override fun toJson(writer: JsonWriter, value_: GetTopShowsPostsListResponse.RawSection?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("banner_mobile")
    stringAdapter.toJson(writer, value_.bannerMobile)
    writer.name("banner_desktop")
    stringAdapter.toJson(writer, value_.bannerDesktop)
    writer.name("articles")
    articlesAdapter.toJson(writer, value_.articles)
    writer.name("externalcode")
    externalCodeAdapter.toJson(writer, value_.externalCode)
    writer.name("morelink")
    moreLinkAdapter.toJson(writer, value_.moreLink)
    writer.endObject()
  }

   /**
    * Capacity 61 equals the built length: a 21-character prefix, the 39-character type name and
    * the closing parenthesis.
    */
   override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("GetTopShowsPostsListResponse.RawSection")
      append(')')
  }
}
