/*
 * Maps PostLikeResponse.Data to and from a JSON object with keys "site", "id" and "likeCount",
 * ignoring any other key. Both string fields share one adapter, and the count uses a boxed Int
 * adapter. After the read loop, the presence bitmask decides between the direct constructor and a
 * defaults constructor found by reflection. That constructor is kept in a volatile field, so in
 * the usual case the lookup happens once per adapter.
 */
package com.lorlevex.news.server.response.youmakersc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostLikeResponse_DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostLikeResponse.Data>() {
    /**
     * selectName returns 0, 1 or 2 in this order, and these map to mask bits 1, 2 and 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("site", "id", "likeCount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "site")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "likeCount")

    @Volatile
    private var constructorRef: Constructor<PostLikeResponse.Data>? = null

    override fun fromJson(reader: JsonReader): PostLikeResponse.Data {
        reader.beginObject()
        // A cleared bit marks a field that was present in the JSON
        var mask0 = -1
        var site: String? = null
        var id: String? = null
        var likeCount: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    site = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    likeCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // The unmatched key is still pending after selectName, so both it and its
                    // value, nested objects included, are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three keys present gives -1 & ~7 = -8. With only {"likeCount":5} the mask is -5, so
        // site and id take their null defaults.
        return if (mask0 == -8) {
            PostLikeResponse.Data(site, id, likeCount)
        } else {
            val localConstructor: Constructor<PostLikeResponse.Data> =
                this.constructorRef  ?: PostLikeResponse.Data::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER )
                    .also { this.constructorRef = it }
            localConstructor.newInstance(
                site,
                id,
                likeCount,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PostLikeResponse.Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("site")
        nullableStringAdapter.toJson(writer, value_.site)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("likeCount")
        nullableIntAdapter.toJson(writer, value_.likeCount)
        writer.endObject()
    }

    /**
     * 43 is the exact length: 21 prefix characters, 21 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("PostLikeResponse.Data").append(')') }
}
