/*
 * Converts between a post's JSON object in the top shows list and RawPost, reading its thirteen
 * snake_case keys into locals and writing them back in a fixed order. fromJson walks the object
 * once and records in a bit mask which keys were present. It then calls the full RawPost
 * constructor, or, if any key was absent, Kotlin's default-argument constructor, found by
 * reflection and kept in constructorCache. toJson ignores the mask and always writes all thirteen
 * keys, handing each value to the Long, String or author-list adapter taken from the Moshi
 * instance at construction.
 */
package com.lorlevex.news.server.response

import com.lorlevex.news.server.response.GetTopShowsPostsListResponse.RawPost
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
 * Generated JSON adapter for GetTopShowsPostsListResponse.RawPost
 *
 */
internal class GetTopShowsPostsListResponse_RawPostJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetTopShowsPostsListResponse.RawPost>() {
  /**
   * Key order fixes the index selectName returns, so branch n in fromJson must handle the nth name
   * and clear bit n; reordering or inserting a key without renumbering both breaks the mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "link", "title",
      "description", "publish_date", "updated_date", "thumbnail", "thumbnail_small",
      "featured_video_url", "featured_video_duration", "primary_cat_id", "primary_cat_name",
      "authors")
  /**
   * One Long adapter serves id, publish_date, updated_date and primary_cat_id; the last argument
   * only names a property for Moshi's error reporting.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "id")
  /**
   * Shared by all eight String fields, not just link.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "link")
  private val listAdapter: JsonAdapter<List<GetTopPostsListResponse.RawAuthorHome>> =
      moshi.adapter<List<GetTopPostsListResponse.RawAuthorHome>>(
      Types.newParameterizedType(List::class.java, GetTopPostsListResponse.RawAuthorHome::class.java), emptySet(),
      "authors")
  /**
   * Holds the reflective constructor after its first lookup so later partial objects skip
   * getDeclaredConstructor; volatile makes the stored reference visible to other threads, and two
   * threads racing on the first lookup just repeat the same search.
   */
  @Volatile
  private var constructorCache: Constructor<RawPost>? = null
   override fun fromJson(reader: JsonReader): RawPost {
    // The 0L starting values give the reflective call a non-null value to unbox into primitive
    // long slots for absent keys; the default-argument constructor ignores them while the matching
    // mask bit is set.
    var id: Long? = 0L
    var link: String? = null
    var title: String? = null
    var description: String? = null
    var publishDate: Long? = 0L
    var updatedDate: Long? = 0L
    var thumbnail: String? = null
    var thumbnailSmall: String? = null
    var featuredVideoUrl: String? = null
    var featuredVideoDuration: String? = null
    var primaryCatId: Long? = 0L
    var primaryCatName: String? = null
    var authors: List<GetTopPostsListResponse.RawAuthorHome>? = null
    // All 32 bits start set and bit n is cleared when key n is read, so any bit still set among
    // the low thirteen marks a parameter that should take its declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys yield -1 and are skipped; a repeated key is read again, the last value wins
      // and clearing its bit a second time changes nothing.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected with Moshi's unexpected-null error rather than
          // treated as missing, so only an absent key can fall back to a default.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          // Clears bit 0; each later branch repeats this with the next power of two.
          mask0 = mask0 and (0x00000001.inv()).toInt()
        }
        1 -> {
          link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
              reader)
          mask0 = mask0 and (0x00000002.inv()).toInt()
        }
        2 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
              "title", reader)
          mask0 = mask0 and (0x00000004.inv()).toInt()
        }
        3 -> {
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "description", reader)
          mask0 = mask0 and (0x00000008.inv()).toInt()
        }
        4 -> {
          publishDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishDate",
              "publish_date", reader)
          mask0 = mask0 and (0x00000010.inv()).toInt()
        }
        5 -> {
          updatedDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedDate",
              "updated_date", reader)
          mask0 = mask0 and (0x00000020.inv()).toInt()
        }
        6 -> {
          thumbnail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnail",
              "thumbnail", reader)
          mask0 = mask0 and (0x00000040.inv()).toInt()
        }
        7 -> {
          thumbnailSmall = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("thumbnailSmall", "thumbnail_small", reader)
          mask0 = mask0 and (0x00000080.inv()).toInt()
        }
        8 -> {
          featuredVideoUrl = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("featuredVideoUrl", "featured_video_url", reader)
          mask0 = mask0 and (0x00000100.inv()).toInt()
        }
        9 -> {
          featuredVideoDuration = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("featuredVideoDuration", "featured_video_duration", reader)
          mask0 = mask0 and (0x00000200.inv()).toInt()
        }
        10 -> {
          primaryCatId = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("primaryCatId", "primary_cat_id", reader)
          mask0 = mask0 and (0x00000400.inv()).toInt()
        }
        11 -> {
          primaryCatName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("primaryCatName", "primary_cat_name", reader)
          mask0 = mask0 and (0x00000800.inv()).toInt()
        }
        12 -> {
          authors = listAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("authors", "authors", reader)
          mask0 = mask0 and (0x00001000.inv()).toInt()
        }
        -1 -> {
          // Both the name and its whole value, however deeply nested, must be consumed so the loop
          // resumes at the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFE000 is -8192, every bit set except the low thirteen, so equality means every key was
    // present; an object missing only thumbnail_small keeps bit 7, giving -8064, and takes the
    // reflective branch.
    if (mask0 == 0xFFFFE000.toInt()) {
        // These casts hold because each variable received a non-null value at the moment its bit
        // was cleared.
        return RawPost(id as Long, link as String, title as String, description as String, publishDate as Long, updatedDate as Long,
            thumbnail as String, thumbnailSmall as String, featuredVideoUrl as String, featuredVideoDuration as String,
            primaryCatId as Long, primaryCatName as String, authors as List<GetTopPostsListResponse.RawAuthorHome>)
    } else {
      // Parameter types mirror RawPost's primary constructor, then the Int mask and the marker
      // that Kotlin appends to default-argument constructors; changing RawPost's parameters
      // without updating this list makes the lookup throw NoSuchMethodException.
      val localConstructor: Constructor<RawPost> = this.constructorCache ?:
          RawPost::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java,
          String::class.java, String::class.java, Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, String::class.java, String::class.java,
          String::class.java, String::class.java, Long::class.javaPrimitiveType,
          String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorCache = it
          }
      // The mask goes in unchanged so defaults replace exactly the parameters whose bits remain
      // set; the trailing null fills the marker slot.
      return localConstructor.newInstance(
           id,
           link,
           title,
           description,
           publishDate,
           updatedDate,
           thumbnail,
           thumbnailSmall,
           featuredVideoUrl,
           featuredVideoDuration,
           primaryCatId,
           primaryCatName,
           authors,
          mask0, null)
    }
  }

   override fun toJson(writer: JsonWriter, value_: RawPost?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Key spellings must match options exactly so output read back by fromJson clears every bit
    // and takes the direct constructor path.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("link")
    stringAdapter.toJson(writer, value_.link)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("publish_date")
    longAdapter.toJson(writer, value_.publishDate)
    writer.name("updated_date")
    longAdapter.toJson(writer, value_.updatedDate)
    writer.name("thumbnail")
    stringAdapter.toJson(writer, value_.thumbnail)
    writer.name("thumbnail_small")
    stringAdapter.toJson(writer, value_.thumbnailSmall)
    writer.name("featured_video_url")
    stringAdapter.toJson(writer, value_.featuredVideoUrl)
    writer.name("featured_video_duration")
    stringAdapter.toJson(writer, value_.featuredVideoDuration)
    writer.name("primary_cat_id")
    longAdapter.toJson(writer, value_.primaryCatId)
    writer.name("primary_cat_name")
    stringAdapter.toJson(writer, value_.primaryCatName)
    writer.name("authors")
    listAdapter.toJson(writer, value_.authors)
    writer.endObject()
  }

   /**
    * Capacity 58 is the exact result length: a 21-character prefix, the 36-character type name and
    * the closing parenthesis.
    */
   override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("GetTopShowsPostsListResponse.RawPost")
      append(')')
  }
}
