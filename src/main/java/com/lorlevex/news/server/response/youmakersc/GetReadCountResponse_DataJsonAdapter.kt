/*
 * Reads and writes GetReadCountResponse.Data as a JSON object with the keys "site", "id",
 * "readCount" and "myread". One String adapter serves site and id, and one boxed Int adapter
 * serves readCount and myRead; both are taken from Moshi. fromJson clears one mask bit per key it
 * sees. When all four keys appear, it builds the object directly. Otherwise it calls a cached
 * default-argument constructor, where the bits still set pick the properties that keep their null
 * default. toJson writes all four names in a fixed order, mapping myRead to "myread".
 */
package com.lorlevex.news.server.response.youmakersc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetReadCountResponse_DataJsonAdapter(moshi: Moshi) :
    JsonAdapter<GetReadCountResponse.Data>() {

    /**
     * The index that selectName returns equals the mask bit cleared below: site 0, id 1, readCount
     * 2, myread 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("site", "id", "readCount", "myread")

    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "site")

    /**
     * The boxed Integer type matches the Int? properties and lets a JSON null be read as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "readCount")

    @Volatile
    private var constructorRef: Constructor<GetReadCountResponse.Data>? = null

    override fun fromJson(reader: JsonReader): GetReadCountResponse.Data {
        var site: String? = null
        var id: String? = null
        var readCount: Int? = null
        var myRead: Int? = null
        // -1 has every bit set; after the loop, each bit still set marks a key that never
        // appeared.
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
                    readCount = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    myRead = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x08.inv()
                }
            }
        }
        reader.endObject()
        // All four keys present gives 0xfffffff0. Example: an object holding only "id" clears bit
        // 1, leaving 0xfffffffd, so the reflective path is used.
        return if (mask == 0xfffffff0.toInt()) {
            GetReadCountResponse.Data(
                site,
                id,
                readCount,
                myRead,
            )
        } else {
            // The types must line up with the constructor: two Strings, two boxed Integers, the
            // primitive int mask and a marker. A change to the properties needs the same change
            // here.
            val localConstructor = constructorRef
                ?: GetReadCountResponse.Data::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // With mask 0xfffffffd, bits 0, 2 and 3 are set, so site, readCount and myRead take
            // their defaults; only id is taken from the JSON.
            localConstructor.newInstance(site, id, readCount, myRead, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: GetReadCountResponse.Data?) {
        // Null input fails here; wrapping the adapter with nullSafe is needed to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("site")
        nullableStringAdapter.toJson(writer, value_.site)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("readCount")
        nullableIntAdapter.toJson(writer, value_.readCount)
        writer.name("myread")
        nullableIntAdapter.toJson(writer, value_.myRead)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"GetReadCountResponse.Data"})"
}
