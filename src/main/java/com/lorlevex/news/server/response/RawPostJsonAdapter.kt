/*
 * Converts between JSON and RawPost with Moshi for eleven keys, from id to
 * featured_video_duration. fromJson gathers values into locals and records in an integer mask
 * which keys were present. When all eleven appear, it calls the RawPost constructor directly.
 * Otherwise it uses a reflective constructor that also takes the mask, so missing parameters get
 * their declared defaults, and it caches that constructor in constructorRef. toJson writes the
 * same eleven keys in order.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.jsoup.nodes.Element
import java.lang.reflect.Constructor

class RawPostJsonAdapter
    (moshi: Moshi) : JsonAdapter<RawPost>() {
    // Indices 0 to 10 from selectName correspond to bits 0x1 to 0x400 of the mask in fromJson, so
    // this order fixes both the branch and the bit.
    private val options: JsonReader.Options = JsonReader.Options.of("id", "link", "title", "publish_date", "updated_date", "author", "authors", "thumbnail", "thumbnail_small", "featured_video_url", "featured_video_duration")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")

    // Used for link, thumbnail, featured_video_url and featured_video_duration, where fromJson
    // throws on JSON null; titleAdapter serves title and thumbnail_small, where null is kept.
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "link")

    private val titleAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val authorAdapter: JsonAdapter<List<RawAuthor>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            RawAuthor::class.java), emptySet(), "author")

    private val authorListAdapter: JsonAdapter<List<RawAuthor>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            RawAuthor::class.java), emptySet(), "authorList")

    // Volatile so that a constructor cached by one thread is visible to others; concurrent first
    // calls may each look it up, and whichever one is stored works the same.
    @Volatile
    private var constructorRef: Constructor<RawPost>? = null

    // 29 = 21 for "GeneratedJsonAdapter(" + 7 for "RawPost" + 1 for ")".
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("RawPost")
        append(')')
    }

    override fun fromJson(reader: JsonReader): RawPost {
        // The 0L starting values fill primitive long parameters in the reflective call, where null
        // could not be unboxed. When the key is absent, its mask bit stays set and the constructor
        // ignores this value in favour of the default.
        var id: Long? = 0L
        var link: String? = null
        var title: String? = null
        var publishDate: Long? = 0L
        var updatedDate: Long? = 0L
        var author: List<RawAuthor>? = null
        var authorList: List<RawAuthor>? = null
        var thumbnail: String? = null
        var thumbnailSmall: String? = null
        var featuredVideoUrl: String? = null
        var featuredVideoDuration: String? = null
        reader.beginObject()
        // Starts with every bit set; each key read clears its own bit, so a bit still set tells
        // the constructor to use that parameter's default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("id", "id", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    link = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("link", "link", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    // title keeps a JSON null instead of throwing and still clears its bit, so an
                    // explicit null overrides the default.
                    title = titleAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    publishDate = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("publishDate", "publish_date", reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    updatedDate = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("updatedDate", "updated_date", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    author = authorAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    authorList = authorListAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("authorList", "authors", reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    thumbnail = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("thumbnail", "thumbnail", reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    thumbnailSmall = titleAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    featuredVideoUrl = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("featuredVideoUrl", "featured_video_url", reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    featuredVideoDuration = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("featuredVideoDuration",
                                "featured_video_duration", reader)
                    mask = mask and 0x400.inv()
                }
            }
        }
        reader.endObject()
        // Clearing the low 11 bits of -1 gives -1 and not 0x7FF = -2048, which is reached only if
        // each of the eleven keys was read.
        if (mask == -2048) {
            // Every JSON property was present, so the constructor can be called directly
            return RawPost(id as Long, link as String, title, publishDate as Long, updatedDate as Long, author, authorList as List<RawAuthor>, thumbnail as String, thumbnailSmall, featuredVideoUrl as String, featuredVideoDuration as String)
        }
        val localConstructor: Constructor<RawPost>? = constructorRef
        return if (localConstructor == null) {
            // The nineteen parameter types, then the Int mask, then the marker type must match
            // RawPost's declared constructor exactly, or getDeclaredConstructor throws
            // NoSuchMethodException.
            val constructor = RawPost::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java, String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, List::class.java, List::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, Element::class.java, RawPostCount::class.java, Boolean::class.javaObjectType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
            // The eight values after featuredVideoDuration are placeholders: mask bits 0x800 and
            // above are never cleared, so those parameters always take their defaults. For
            // example, JSON with only id and link leaves mask at -4, so title onward also default.
            constructor.newInstance(id, link, title, publishDate, updatedDate, author, authorList, thumbnail, thumbnailSmall, featuredVideoUrl, featuredVideoDuration, 0, false, 0, null, null, null, null, 0L, mask, null)
        } else {
            localConstructor.newInstance(id, link, title, publishDate, updatedDate, author, authorList, thumbnail, thumbnailSmall, featuredVideoUrl, featuredVideoDuration, 0, false, 0, null, null, null, null, 0L, mask, null)
        }
    }

    // Writes only the eleven keys fromJson reads, taking "title" from rawTitle; the other
    // constructor parameters of RawPost are not emitted.
    override fun toJson(writer: JsonWriter, value: RawPost?): Unit = writer.run {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        beginObject()
        name("id")
        longAdapter.toJson(this, value.id)
        name("link")
        stringAdapter.toJson(this, value.link)
        name("title")
        titleAdapter.toJson(this, value.rawTitle)
        name("publish_date")
        longAdapter.toJson(this, value.publishDate)
        name("updated_date")
        longAdapter.toJson(this, value.updatedDate)
        name("author")
        authorAdapter.toJson(this, value.author)
        name("authors")
        authorListAdapter.toJson(this, value.authorList)
        name("thumbnail")
        stringAdapter.toJson(this, value.thumbnail)
        name("thumbnail_small")
        titleAdapter.toJson(this, value.thumbnailSmall)
        name("featured_video_url")
        stringAdapter.toJson(this, value.featuredVideoUrl)
        name("featured_video_duration")
        stringAdapter.toJson(this, value.featuredVideoDuration)
        endObject()
    }
}
