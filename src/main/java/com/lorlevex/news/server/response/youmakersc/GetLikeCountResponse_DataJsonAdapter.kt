/*
 * Reads and writes GetLikeCountResponse.Data as a JSON object with the keys "site", "id",
 * "likeCount" and "mylike". The two strings go through one shared String adapter and the two
 * numbers through one shared boxed Int adapter, both taken from Moshi. fromJson clears one mask
 * bit per key it finds. When all four keys appear, it builds the object directly. Otherwise it
 * calls a cached default-argument constructor, and the remaining set bits tell Kotlin which
 * properties fall back to null. toJson writes all four names in a fixed order, using "mylike" for
 * myLike.
 */
package com.lorlevex.news.server.response.youmakersc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetLikeCountResponse_DataJsonAdapter(moshi: Moshi) :
    JsonAdapter<GetLikeCountResponse.Data>() {

    /**
     * The index that selectName returns matches the mask bit cleared below: site 0, id 1,
     * likeCount 2, mylike 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("site", "id", "likeCount", "mylike")

    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "site")

    /**
     * Uses the boxed Integer type because likeCount and myLike are Int?, so a JSON null can be
     * read into them.
     */
    private val nullableIntAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "likeCount")

    @Volatile
    private var constructorRef: Constructor<GetLikeCountResponse.Data>? = null

    override fun fromJson(reader: JsonReader): GetLikeCountResponse.Data {
        var site: String? = null
        var id: String? = null
        var likeCount: Int? = null
        var myLike: Int? = null
        // All bits start set; a bit still set after the loop marks a property that was never read.
        var mask: Int = -1
        reader.beginObject()
        while (true) {
            if (!reader.hasNext()) {
                break
            }
            when (reader.selectName(options)) {
                -1 -> {
                    // Names outside the four options are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    site = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    likeCount = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    myLike = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x08.inv()
                }
            }
        }
        reader.endObject()
        // All four keys present clears the low four bits, giving 0xfffffff0. Example: only "site"
        // and "likeCount" clear bits 0 and 2, giving 0xfffffffa, so this branch is not taken.
        return if (mask == 0xfffffff0.toInt()) {
            GetLikeCountResponse.Data(
                site,
                id,
                likeCount,
                myLike,
            )
        } else {
            // The parameter list follows the constructor: two Strings, two boxed Integers, the
            // primitive int mask and a marker. It must match the class's properties, or the lookup
            // fails.
            val localConstructor = constructorRef
                ?: GetLikeCountResponse.Data::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // With mask 0xfffffffa, bits 1 and 3 are set, so id and myLike take their defaults
            // even though null is passed for them here.
            localConstructor.newInstance(site, id, likeCount, myLike, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: GetLikeCountResponse.Data?) {
        // Null input fails here; wrapping the adapter with nullSafe is needed to write null.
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
        writer.name("mylike")
        nullableIntAdapter.toJson(writer, value_.myLike)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"GetLikeCountResponse.Data"})"
}
