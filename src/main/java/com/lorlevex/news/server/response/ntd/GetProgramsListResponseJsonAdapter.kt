/*
 * Converts GetProgramsListResponse to and from JSON with Moshi. fromJson walks the object key by
 * key and hands each known value to that field's adapter. It records which fields arrived in a bit
 * mask. The mask then picks either the plain constructor or the Kotlin defaults constructor, which
 * is found by reflection once and cached in constructorRef. toJson always writes all four fields
 * in a fixed order.
 */
package com.lorlevex.news.server.response.ntd

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetProgramsListResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<GetProgramsListResponse>() {
    
    /**
     * The position of each name is the case number selectName returns below (0 updated_date, 1
     * version, 2 source_list, 3 items), so reordering these names means reordering the when
     * branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("updated_date",
            "version", "source_list", "items")

    private val updatedDateAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "updatedDate")

    private val versionAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "version")

    private val sourceListAdapter: JsonAdapter<List<GetProgramsListResponse.SourceItem>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            GetProgramsListResponse.SourceItem::class.java), emptySet(), "sourceList")

    private val itemsAdapter: JsonAdapter<List<GetProgramsListResponse.RawProgramItem>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            GetProgramsListResponse.RawProgramItem::class.java), emptySet(), "items")

    /**
     * Holds the defaults constructor after its first lookup; volatile makes a stored value visible
     * to other threads, and if two threads race on the first lookup each simply looks it up and
     * stores it.
     */
    @Volatile
    private var constructorRef: Constructor<GetProgramsListResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(GetProgramsListResponse)"

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun fromJson(reader: JsonReader): GetProgramsListResponse {
        reader.beginObject()
        var updatedDate: Long = 0
        var version: Int = 0
        var sourceList: List<GetProgramsListResponse.SourceItem>? = null
        var items: List<GetProgramsListResponse.RawProgramItem>? = null
        // Starts with all bits set; reading a field clears its bit (1, 2, 4, 8), so any low bit
        // still set marks a field that must take its declared default.
        var mask0: Int = -1
        while (reader.hasNext()) {
            // -1 means a key not in options; its name and value are skipped so extra server fields
            // do not fail the parse. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws, with a message naming both the property and
                    // the JSON key, instead of falling back to the default.
                    updatedDate = updatedDateAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("updatedDate", "updated_date", reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    version = versionAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("version", "version", reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    sourceList = sourceListAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("sourceList", "source_list", reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    items = itemsAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("items", "items", reader)
                    mask0 = mask0 and (8.inv())
                }
            }
        }
        reader.endObject()
        // Example: with all four keys the mask is -1 with bits 1|2|4|8 cleared, 0xfffffff0; with
        // only version and items it is 0xfffffff5, so bits 1 and 4 leave updatedDate and
        // sourceList to their defaults.
        return if (mask0 == 0xfffffff0.toInt()) {
            // Every field was read, so the primary constructor can be used
            GetProgramsListResponse(
                updatedDate = updatedDate,
                version = version,
                sourceList = sourceList as List<GetProgramsListResponse.SourceItem>,
                items = items as List<GetProgramsListResponse.RawProgramItem>
            )
        } else {
            // Some fields were missing; the defaults constructor fills them in from the mask
            val localConstructor: Constructor<GetProgramsListResponse> = this.constructorRef ?:
                    GetProgramsListResponse::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, List::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The trailing null fills the marker parameter; the constructor uses the mask to
            // replace unread arguments, such as a null sourceList, with the declared defaults.
            localConstructor.newInstance(
                updatedDate,
                version,
                sourceList,
                items,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value: GetProgramsListResponse?) {
        // A null object cannot be written here; callers wrap this adapter with nullSafe() to allow
        // it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("updated_date")
        updatedDateAdapter.toJson(writer, value.updatedDate)
        writer.name("version")
        versionAdapter.toJson(writer, value.version)
        writer.name("source_list")
        sourceListAdapter.toJson(writer, value.sourceList)
        writer.name("items")
        itemsAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
