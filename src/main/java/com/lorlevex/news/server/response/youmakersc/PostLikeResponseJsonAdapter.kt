/*
 * Maps PostLikeResponse to and from JSON with keys "status" and "data", where data is one nested
 * object decoded by the adapter Moshi supplies for PostLikeResponse.Data. fromJson tracks in a
 * bitmask which keys arrived. A full set uses the ordinary constructor, and a partial set uses the
 * reflected Kotlin defaults constructor, which is cached after first use.
 */
package com.lorlevex.news.server.response.youmakersc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostLikeResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostLikeResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status", "data")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "status")

    private val nullableDataAdapter: JsonAdapter<PostLikeResponse.Data?> =
        moshi.adapter(PostLikeResponse.Data::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<PostLikeResponse>? = null

    override fun fromJson(reader: JsonReader): PostLikeResponse {
        reader.beginObject()
        var status: String? = null
        var data: PostLikeResponse.Data? = null
        // A cleared bit marks a field that was present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    data = nullableDataAdapter.fromJson(reader)
                    // An explicit JSON null still clears bit 1, since the mask records presence
                    // and not value.
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 means bits 0 and 1 are both cleared. A body holding only "data" yields -1 & ~2 = -3,
        // so status keeps its null default through the defaults constructor.
        return if (mask0 == -4) {
            PostLikeResponse(status, data)
        } else {
            val localConstructor: Constructor<PostLikeResponse> =
                this.constructorRef  ?: PostLikeResponse::class.java.getDeclaredConstructor(
                    String::class.java, PostLikeResponse.Data::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER ).also { this.constructorRef = it }
            localConstructor.newInstance(
                status,
                data,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PostLikeResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are written in a fixed order, status then data, whether or not their values
        // are null.
        writer.beginObject()
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("data")
        nullableDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    /**
     * 38 is the exact length: 21 prefix characters, 16 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PostLikeResponse").append(')') }
}
