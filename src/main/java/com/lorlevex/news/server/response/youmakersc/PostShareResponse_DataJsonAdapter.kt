/*
 * Converts between JSON objects and PostShareResponse.Data with Moshi, reading the keys site, id
 * and shareCount and skipping any other. As in the outer adapter, fromJson clears one mask bit per
 * key it reads. It falls back to the reflective default-argument constructor only when a key was
 * absent. toJson writes the three names in a fixed order.
 */
package com.lorlevex.news.server.response.youmakersc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostShareResponse_DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostShareResponse.Data>() {
    private val options: JsonReader.Options = JsonReader.Options.of("site", "id", "shareCount")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "site"
    )
    /**
     * Asks for the boxed Integer type to match the nullable Int? field.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "shareCount"
    )

    @Volatile
    private var constructor: Constructor<PostShareResponse.Data>? = null

    override fun fromJson(reader: JsonReader): PostShareResponse.Data {
        // Bits 0, 1 and 2 stand for site, id and shareCount, and a cleared bit means that key was
        // read. A repeated key simply overwrites its variable.
        var mask0 = -1
        reader.beginObject()
        var site: String? = null
        var id: String? = null
        var shareCount: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(
                    options
                )
                ) {
                0 -> {
                    site = stringAdapter.fromJson(
                        reader
                    )
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // id shares the adapter built for site, since both are String?.
                    id = stringAdapter.fromJson(
                        reader
                    )
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    shareCount = integerAdapter.fromJson(
                        reader
                    )
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If all three keys were seen, the mask is 0xfffffff8. With only id and shareCount present
        // it is 0xfffffff9, so bit 0 stays set and the constructor below gives site its default of
        // null.
        return if (mask0 == 0xfffffff8.toInt()) {
            PostShareResponse.Data(
                site = site,
                id = id,
                shareCount = shareCount
            )
        } else {
            // Parameter types mirror the synthetic constructor: two Strings, a boxed Integer for
            // shareCount, a primitive int for the mask, and the marker type.
            val localConstructor: Constructor<PostShareResponse.Data> =
                this.constructor ?: PostShareResponse.Data::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructor = it }
            localConstructor.newInstance(site, id, shareCount, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: PostShareResponse.Data?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("site")
        stringAdapter.toJson(
            writer,
            value.site
        )
        writer.name("id")
        stringAdapter.toJson(
            writer,
            value.id
        )
        writer.name("shareCount")
        integerAdapter.toJson(
            writer,
            value.shareCount
        )
        writer.endObject()
    }

    /**
     * 44 is the exact length of GeneratedJsonAdapter(PostShareResponse.Data): 21 + 22 + 1.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("PostShareResponse.Data").append(')')
    }
}
