/*
 * Reads and writes GetShareCountResponse as a JSON object with keys "status" and "data". The
 * string goes through a Moshi String adapter, and the list goes through a List<Data> adapter that
 * relies on the Data adapter for each element. fromJson records in a bitmask which keys appeared.
 * It uses the plain constructor when both keys were present, and otherwise the Kotlin defaults
 * constructor, so missing keys take their declared defaults. The reflected constructor is cached
 * in a volatile field that is shared across calls.
 */
package com.lorlevex.news.server.response.youmakersc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetShareCountResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetShareCountResponse>() {
    /**
     * The key order here fixes the indices selectName returns: 0 for status and 1 for data.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "data")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "status")

    private val listOfDataAdapter: JsonAdapter<List<GetShareCountResponse.Data>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            GetShareCountResponse.Data::class.java), emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<GetShareCountResponse>? = null

    override fun fromJson(reader: JsonReader): GetShareCountResponse {
        reader.beginObject()
        var status: String? = null
        var data: List<GetShareCountResponse.Data>? = null
        // A cleared bit marks a field that was present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    data = listOfDataAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // selectName returned -1 without consuming the unknown key, so the name is
                    // skipped first and then its whole value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing both bits turns -1 into -1 & ~3 = -4. For {"status":"ok"} the mask is -2, so
        // the defaults constructor runs and data, whose bit is still set, becomes null.
        return if (mask0 == -4) {
            GetShareCountResponse(status, data)
        } else {
            val localConstructor: Constructor<GetShareCountResponse> =
                this.constructorRef  ?:
                GetShareCountResponse::class.java.getDeclaredConstructor(String::class.java,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            localConstructor.newInstance(
                status,
                data,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: GetShareCountResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("data")
        listOfDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("GetShareCountResponse").append(')') }
}
