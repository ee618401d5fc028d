/*
 * Converts CommentCountsResponseElement to and from a JSON object with the keys count, url and id.
 * Reading matches each key against a fixed options table, decodes its value with an int or string
 * adapter, and clears that key's bit in a mask. When every key was seen, the constructor is called
 * directly. Otherwise a reflected defaults constructor, looked up once and cached, fills in each
 * missing property. Writing always emits all three keys in the same order.
 */
package com.lorlevex.news.server.response.comment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CommentCountsResponseElementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommentCountsResponseElement>() {
    /**
     * The order here fixes the index that selectName returns: count is 0, url is 1 and id is 2.
     * Each index owns mask bit 1 shl index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "count",
        "url",
        "id"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java,
        emptySet(),
        "count"
    )

    /**
     * The url and id fields share this one adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "url"
    )

    @Volatile
    private var constructorRef: Constructor<CommentCountsResponseElement>? = null

    override fun fromJson(reader: JsonReader): CommentCountsResponseElement {
        // count starts at 0, not null. When the key is absent, this value is still passed but
        // ignored, because its mask bit stays set.
        var count: Int? = 0
        var url: String? = null
        var id: String? = null
        reader.beginObject()
        // All bits set means every property is still missing. A present key clears its bit, and a
        // repeated key just overwrites the earlier value.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count",
                        "count", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url",
                        "url", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0 to 2 cleared, so all three keys were present. For example,
        // {"count":3} leaves mask at -2 and takes the else branch.
        if (mask == -8) {
            return CommentCountsResponseElement(
                count = count!!,
                url = url as String,
                id = id as String
            )
        } else {
            // The parameters are the three properties, then an int mask and a marker, which
            // matches Kotlin's default-argument constructor.
            val localConstructor: Constructor<CommentCountsResponseElement> =
                this@CommentCountsResponseElementJsonAdapter.constructorRef ?:
                    CommentCountsResponseElement::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this@CommentCountsResponseElementJsonAdapter.constructorRef = it
                    }
            // With mask -2, bits 1 and 2 are set, so url and id take their empty-string defaults
            // while count stays 3.
            return localConstructor.newInstance(
                count,
                url,
                id,
                mask,
                null
            )
        }
    }

    /**
     * A null value throws here; wrapping the adapter with nullSafe() writes JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value: CommentCountsResponseElement?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        this.intAdapter.toJson(writer, value.count)
        writer.name("url")
        this.stringAdapter.toJson(writer, value.url)
        writer.name("id")
        this.stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    /**
     * The 50 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(50) {
            append("GeneratedJsonAdapter(").append("CommentCountsResponseElement").append(')')
        }
}
