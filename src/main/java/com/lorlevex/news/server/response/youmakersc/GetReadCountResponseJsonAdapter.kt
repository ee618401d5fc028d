/*
 * Reads and writes GetReadCountResponse as a JSON object with the keys "status" and "data". The
 * string goes to Moshi's String adapter, and the list goes to a List adapter that uses whatever
 * adapter Moshi supplies for Data. fromJson clears one mask bit for each key it finds. When both
 * keys appear, it calls the constructor directly; otherwise it calls a reflective default-argument
 * constructor, cached after its first lookup. toJson always emits both names, status first.
 */
package com.lorlevex.news.server.response.youmakersc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetReadCountResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetReadCountResponse>() {

    /**
     * selectName below returns an index into this list: 0 for "status", 1 for "data" and -1 for
     * any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "data")

    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "status")

    private val nullableListOfDataAdapter: JsonAdapter<List<GetReadCountResponse.Data>> =
        moshi.adapter<List<GetReadCountResponse.Data>>(
            Types.newParameterizedType(
                List::class.java,
                GetReadCountResponse.Data::class.java
            ), emptySet(), "data"
        )

    @Volatile
    private var constructorRef: Constructor<GetReadCountResponse>? = null

    override fun fromJson(reader: JsonReader): GetReadCountResponse {
        var status: String? = null
        var data: List<GetReadCountResponse.Data>? = null
        // Starts at -1, so all bits are set; clearing a bit records that its key was seen.
        var mask: Int = -1
        reader.beginObject()
        while (true) {
            if (!reader.hasNext()) {
                break
            }
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields from
                    // the server do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    data = nullableListOfDataAdapter.fromJson(reader)
                    mask = mask and 0x02.inv()
                }
            }
        }
        reader.endObject()
        // Example: both keys present gives 0xfffffffc. If a key is repeated, the later value wins.
        return if (mask == 0xfffffffc.toInt()) {
            GetReadCountResponse(
                status,
                data
            )
        } else {
            // Kotlin's default-argument constructor takes both fields, the mask as a primitive int
            // and a marker. With only "data" present the mask is 0xfffffffd, so status falls back
            // to null.
            val localConstructor = constructorRef
                ?: GetReadCountResponse::class.java.getDeclaredConstructor(
                    String::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    constructorRef = it
                }
            localConstructor.newInstance(status, data, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: GetReadCountResponse?) {
        // A null value is rejected with an exception instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("data")
        nullableListOfDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"GetReadCountResponse"})"
}
