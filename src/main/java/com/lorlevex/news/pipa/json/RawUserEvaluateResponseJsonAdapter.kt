/*
 * Reads and writes RawUserEvaluateResponse as a JSON object with keys status and data, handing
 * each value to an adapter from the Moshi instance. fromJson records which keys appeared in a
 * bitmask. When both keys appear it calls the constructor directly; otherwise it calls the
 * synthetic defaults constructor, looked up once and cached, so absent fields take their declared
 * defaults. toJson writes both keys in a fixed order.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RawUserEvaluateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RawUserEvaluateResponse>() {
    /**
     * Position in this list is what selectName returns: 0 for status, 1 for data, and -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "data")
    private val statusAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "status",
    )
    private val dataAdapter: JsonAdapter<RawUserEvaluateResponse.RawData?> =
        moshi.adapter(RawUserEvaluateResponse.RawData::class.java, emptySet(), "data")
    @Volatile
    private var constructorRef: Constructor<RawUserEvaluateResponse>? = null
    override fun fromJson(reader: JsonReader): RawUserEvaluateResponse {
        reader.beginObject()
        var status: String? = null
        var data: RawUserEvaluateResponse.RawData? = null
        // Each set bit marks a constructor parameter that keeps its default value.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = statusAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    data = dataAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    // selectName leaves an unmatched name unread, so the name is skipped before
                    // its value; unknown keys are ignored, not rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC is -1 with bits 1 and 2 cleared, meaning both keys were read. With only
        // status present the mask is 0xFFFFFFFE and the else branch runs.
        return if (mask0 == 0xFFFFFFFC.toInt()) {
            RawUserEvaluateResponse(
                status = status,
                data = data,
            )
        } else {
            @Suppress("UNCHECKED_CAST", "RedundantSuppression")
            val localConstructor: Constructor<RawUserEvaluateResponse> =
                constructorRef ?: run {
                    RawUserEvaluateResponse::class.java.getDeclaredConstructor(
                        String::class.java,
                        RawUserEvaluateResponse.RawData::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
                }
            // The trailing null fills the marker parameter; each bit still set in mask0 tells the
            // constructor to replace that argument with its default.
            localConstructor.newInstance(
                status,
                data,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: RawUserEvaluateResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    /**
     * Capacity 45 is exactly the 21 + 23 + 1 characters appended.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("RawUserEvaluateResponse").append(')')
    }
}
