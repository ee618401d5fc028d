/*
 * Converts GetTopPostsListResponse.MoreLink to and from a JSON object with "type", "text" and
 * "id", all nullable. One shared String adapter handles the two strings and a boxed Int adapter
 * handles the id. fromJson skips unknown keys, keeps JSON nulls as values, and clears a mask bit
 * for each key it meets. With all three keys present it calls the constructor directly; otherwise
 * the cached default-argument constructor fills in defaults for the missing ones. toJson writes
 * the three keys in a fixed order.
 */
package com.lorlevex.news.server.response.ntd

import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse.MoreLink
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetTopPostsListResponse_MoreLinkJsonAdapter(moshi: Moshi) : JsonAdapter<MoreLink>() {
    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String?>
    private val integerAdapter: JsonAdapter<Int?>
    @Volatile
    private var cachedConstructor: Constructor<MoreLink>? = null

    init {
        // Indexes 0, 1 and 2 follow this order in fromJson.
        this.options = JsonReader.Options.of(*arrayOf("type", "text", "id"))
        this.stringAdapter = moshi.adapter<String?>(
            String::class.java,
            emptySet(), "type"
        )
        this.integerAdapter = moshi.adapter<Int?>(
            Int::class.javaObjectType,
            emptySet(), "id"
        )
    }

    override fun fromJson(reader: JsonReader): MoreLink {
        reader.beginObject()
        var type: String? = null
        var text: String? = null
        var id: Int? = null
        // Each cleared bit marks a property that was present in the JSON.
        var localMask = -1

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null is stored and still clears the bit, so it replaces the
                    // default rather than triggering it.
                    type = this.stringAdapter.fromJson(reader)
                    localMask = localMask and -2
                }
                1 -> {
                    text = this.stringAdapter.fromJson(reader)
                    localMask = localMask and -3
                }
                2 -> {
                    id = this.integerAdapter.fromJson(reader)
                    // Clears bit 2, so with all three keys present the mask ends at -1 and -2 and
                    // -3 and -5 = -8.
                    localMask = localMask and -5
                }
            }
        }

        reader.endObject()
        val result: MoreLink
        // Example: a lone "text" key gives a mask of -3, so type and id come from their defaults.
        if (localMask == -8) {
            result = MoreLink(
                type,
                text,
                id
            )
        } else {
            // Missing properties take their defaults through the synthetic constructor.
            var constructor: Constructor<MoreLink>? = this.cachedConstructor
            if (constructor == null) {
                // The parameters are the three properties, the int mask and Kotlin's
                // DefaultConstructorMarker. The constructor is looked up once and then reused from
                // the volatile cache.
                constructor = MoreLink::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Integer::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.cachedConstructor = constructor
            }

            result = constructor.newInstance(type, text, id, localMask, null)
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value: MoreLink?) {
        // Null values are rejected; wrap this adapter with nullSafe() to allow them.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("type")
            this.stringAdapter.toJson(writer, value.type)
            writer.name("text")
            this.stringAdapter.toJson(writer, value.text)
            writer.name("id")
            this.integerAdapter.toJson(writer, value.id)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GetTopPostsListResponse.MoreLink)"
    }
}
