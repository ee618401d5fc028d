/*
 * Reads and writes GetProgramsListResponse.RawProgramItem as JSON with Moshi. fromJson matches
 * each key against options and parses id and source through one Long adapter. It parses title,
 * link and thumbnail through one String adapter and clears a mask bit for each field read. When
 * every bit is cleared the item is built directly; otherwise a cached defaults constructor takes
 * the mask and fills in the missing fields. toJson emits the five keys in declaration order.
 */
package com.lorlevex.news.server.response.ntd

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetProgramsListResponse_RawProgramItemJsonAdapter(moshi: Moshi) :
        JsonAdapter<GetProgramsListResponse.RawProgramItem>() {

    
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "link",
            "thumbnail", "source")

    private val idAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "id")

    /**
     * Used for all three string fields, title, link and thumbnail, since they share the same
     * non-null String type.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Cached defaults constructor, filled on the first partial object and reused after that.
     */
    @Volatile
    private var constructorRef: Constructor<GetProgramsListResponse.RawProgramItem>? = null

    override fun toString(): String = "GeneratedJsonAdapter(GetProgramsListResponse.RawProgramItem)"

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun fromJson(reader: JsonReader): GetProgramsListResponse.RawProgramItem {
        reader.beginObject()
        var id: Long = 0
        var title: String? = null
        var link: String? = null
        var thumbnail: String? = null
        var source: Long = 0
        // Bits 1, 2, 4, 8 and 0x10 stand for id, title, link, thumbnail and source; each bit stays
        // set until its key is read.
        var mask0: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = idAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    // A JSON null for any string field throws rather than taking the default, so a
                    // single null value fails the whole item.
                    title = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    link = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("link", "link", reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    thumbnail = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("thumbnail", "thumbnail", reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    source = idAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("source", "source", reader)
                    mask0 = mask0 and (0x10.inv())
                }
            }
        }
        reader.endObject()
        // Example: an item with only id, title and link gives -1 with bits 1, 2 and 4 cleared,
        // 0xfffffff8, so the 8 and 0x10 bits leave thumbnail and source to their defaults.
        return if (mask0 == 0xffffffe0.toInt()) {
            // Every field was read, so the primary constructor can be used
            GetProgramsListResponse.RawProgramItem(
                id = id,
                title = title as String,
                link = link as String,
                thumbnail = thumbnail as String,
                source = source
            )
        } else {
            // Some fields were missing; the defaults constructor fills them in from the mask
            val localConstructor: Constructor<GetProgramsListResponse.RawProgramItem> =
                    this.constructorRef ?:
                    GetProgramsListResponse.RawProgramItem::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Unread strings are still null here; the mask tells the constructor to swap them for
            // defaults, and the last null is the marker argument.
            localConstructor.newInstance(
                id,
                title,
                link,
                thumbnail,
                source,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value: GetProgramsListResponse.RawProgramItem?) {
        // Null must be handled by a nullSafe() wrapper; this adapter only writes objects.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("link")
        stringAdapter.toJson(writer, value.link)
        writer.name("thumbnail")
        stringAdapter.toJson(writer, value.thumbnail)
        writer.name("source")
        idAdapter.toJson(writer, value.source)
        writer.endObject()
    }
}
