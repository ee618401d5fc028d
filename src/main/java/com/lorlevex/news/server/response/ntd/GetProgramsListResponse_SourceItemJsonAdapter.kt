/*
 * Converts GetProgramsListResponse.SourceItem between JSON and its two fields. fromJson reads id
 * and name in any order, skipping other keys, and tracks what it saw in a mask. A complete object
 * uses the primary constructor, and a partial one goes through a defaults constructor that is
 * looked up once and kept in constructorRef. toJson writes id, then name.
 */
package com.lorlevex.news.server.response.ntd

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetProgramsListResponse_SourceItemJsonAdapter(moshi: Moshi) :
        JsonAdapter<GetProgramsListResponse.SourceItem>() {

    
    /**
     * Order matters: selectName returns 0 for id and 1 for name, matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    private val idAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "id")

    private val nameAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<GetProgramsListResponse.SourceItem>? = null

    override fun toString(): String = "GeneratedJsonAdapter(GetProgramsListResponse.SourceItem)"

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun fromJson(reader: JsonReader): GetProgramsListResponse.SourceItem {
        reader.beginObject()
        var id: Long = 0
        var name: String? = null
        // Only the low two bits matter: 1 for id, 2 for name; a bit still set means that field
        // takes its default.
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
                    // A JSON null name throws instead of using the default.
                    name = nameAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and (2.inv())
                }
            }
        }
        reader.endObject()
        // Example: {"id": 7} leaves the mask at 0xfffffffe, so name takes its default; an empty
        // object leaves -1 and both fields default.
        return if (mask0 == 0xfffffffc.toInt()) {
            // Every field was read, so the primary constructor can be used
            GetProgramsListResponse.SourceItem(
                id = id,
                name = name as String
            )
        } else {
            // Some fields were missing; the defaults constructor fills them in from the mask
            val localConstructor: Constructor<GetProgramsListResponse.SourceItem> =
                    this.constructorRef ?:
                    GetProgramsListResponse.SourceItem::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The defaults path needs the mask plus a trailing null for the marker parameter in
            // the constructor's signature.
            localConstructor.newInstance(
                id,
                name,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value: GetProgramsListResponse.SourceItem?) {
        // Null cannot be written directly; a nullSafe() wrapper is needed for nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
