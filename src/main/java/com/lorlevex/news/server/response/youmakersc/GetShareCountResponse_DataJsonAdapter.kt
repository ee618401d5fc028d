/*
 * Converts GetShareCountResponse.Data to and from a JSON object with keys "site", "id",
 * "shareCount" and "myshare", the last bound to the myShare property. One String adapter serves
 * both text fields, and one boxed Int adapter serves both counts. fromJson clears one mask bit for
 * each key it sees. It builds the object directly when all four keys appeared, or through the
 * cached Kotlin defaults constructor otherwise.
 */
package com.lorlevex.news.server.response.youmakersc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetShareCountResponse_DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetShareCountResponse.Data>() {
    /**
     * The indices 0 to 3 returned by selectName follow this order and match mask bits 1, 2, 4 and
     * 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("site", "id", "shareCount",
        "myshare")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "site")

    /**
     * Uses the boxed Integer type so the adapter matches the nullable Int? properties.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "shareCount")

    @Volatile
    private var constructorRef: Constructor<GetShareCountResponse.Data>? = null

    override fun fromJson(reader: JsonReader): GetShareCountResponse.Data {
        reader.beginObject()
        // A cleared bit marks a field that was present in the JSON
        var mask0 = -1
        var site: String? = null
        var id: String? = null
        var shareCount: Int? = null
        var myshare: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    site = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    id = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    shareCount = intAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    myshare = intAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 to 3 cleared is -16. For {"site":"a","shareCount":3} the mask is -6,
        // which leaves bits 1 and 3 set, so id and myShare fall back to their null defaults.
        return if (mask0 == -16) {
            GetShareCountResponse.Data(site, id, shareCount, myshare)
        } else {
            // The parameter list mirrors the defaults constructor Kotlin emits: the four
            // properties as boxed types, an int mask, then a DefaultConstructorMarker. If two
            // threads race here, each looks the constructor up and stores an equal one.
            val localConstructor: Constructor<GetShareCountResponse.Data> =
                this.constructorRef  ?:
                GetShareCountResponse.Data::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                    .also { this.constructorRef = it }
            localConstructor.newInstance(
                site,
                id,
                shareCount,
                myshare,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: GetShareCountResponse.Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("site")
        stringAdapter.toJson(writer, value_.site)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("shareCount")
        intAdapter.toJson(writer, value_.shareCount)
        writer.name("myshare")
        intAdapter.toJson(writer, value_.myShare)
        writer.endObject()
    }

    /**
     * Capacity 48 is the exact length: 21 characters for the prefix, 26 for the class name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("GetShareCountResponse.Data").append(')') }
}
