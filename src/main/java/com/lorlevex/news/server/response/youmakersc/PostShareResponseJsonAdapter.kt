/*
 * Converts between JSON objects and PostShareResponse with Moshi, reading only the keys status and
 * data and skipping all others. fromJson records in a bit mask which keys appeared. If both did,
 * it calls the constructor directly; otherwise it hands the mask to the Kotlin default-argument
 * constructor, which is looked up by reflection once and cached. The nested object goes through
 * whatever adapter Moshi returns for Data.
 */
package com.lorlevex.news.server.response.youmakersc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostShareResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostShareResponse>() {
    /**
     * Key order fixes what selectName returns: 0 for status, 1 for data and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "data")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "status"
    )
    private val dataAdapter: JsonAdapter<PostShareResponse.Data?> = moshi.adapter(
        PostShareResponse.Data::class.java,
        emptySet(), "data"
    )

    @Volatile
    private var constructor: Constructor<PostShareResponse>? = null

    override fun fromJson(reader: JsonReader): PostShareResponse {
        // All bits start set; reading status clears bit 0 and reading data clears bit 1.
        var mask0 = -1
        reader.beginObject()
        var status: String? = null
        var data: PostShareResponse.Data? = null
        while (reader.hasNext()) {
            when (reader.selectName(
                    options
                )
                ) {
                0 -> {
                    status = stringAdapter.fromJson(
                        reader
                    )
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    data = dataAdapter.fromJson(
                        reader
                    )
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If both keys were seen, the mask is 0xfffffffc. With only status it is 0xfffffffe, so
        // the else branch runs and the still-set bit 1 gives data its default of null.
        return if (mask0 == 0xfffffffc.toInt()) {
            PostShareResponse(
                status = status,
                data = data
            )
        } else {
            // Two threads can race here and each look the constructor up; the last write to the
            // cache wins.
            val localConstructor: Constructor<PostShareResponse> =
                this.constructor ?: PostShareResponse::class.java.getDeclaredConstructor(
                    String::class.java,
                    PostShareResponse.Data::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructor = it }
            localConstructor.newInstance(status, data, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: PostShareResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(
            writer,
            value.status
        )
        writer.name("data")
        dataAdapter.toJson(
            writer,
            value.data
        )
        writer.endObject()
    }

    /**
     * 39 is the exact length of GeneratedJsonAdapter(PostShareResponse): 21 + 17 + 1.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PostShareResponse").append(')')
    }
}
