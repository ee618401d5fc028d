/*
 * Reads and writes the nested data object of an evaluate response, whose keys sessionid, token and
 * value all hold strings. One shared string adapter handles all three values. fromJson tracks
 * present keys in a bitmask, taking the direct constructor when all three appear and a cached
 * reflective defaults constructor otherwise; toJson always emits the three keys in the same order.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RawUserEvaluateResponse_RawDataJsonAdapter(moshi: Moshi) : JsonAdapter<RawUserEvaluateResponse.RawData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sessionid", "token", "value")
    /**
     * Shared by all three fields since each is String?; a JSON null yields null and still counts
     * as present, clearing its mask bit.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "sessionid",
    )
    @Volatile
    private var constructorRef: Constructor<RawUserEvaluateResponse.RawData>? = null
    override fun fromJson(reader: JsonReader): RawUserEvaluateResponse.RawData {
        reader.beginObject()
        var sessionid: String? = null
        var token: String? = null
        var value: String? = null
        // Each set bit marks a constructor parameter that keeps its default value.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    sessionid = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    token = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    value = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three bits cleared gives 0xFFFFFFF8 (-8). If token is missing, the mask ends as
        // 0xFFFFFFFA; bit value 2 stays set, and the reflective path lets the constructor default
        // token.
        return if (mask0 == 0xFFFFFFF8.toInt()) {
            RawUserEvaluateResponse.RawData(
                sessionid = sessionid,
                token = token,
                value = value,
            )
        } else {
            @Suppress("UNCHECKED_CAST", "RedundantSuppression")
            val localConstructor: Constructor<RawUserEvaluateResponse.RawData> =
                constructorRef ?: run {
                    // The parameter list is three Strings, the int mask, then the marker type; it
                    // has to match the synthetic constructor exactly, or getDeclaredConstructor
                    // throws NoSuchMethodException.
                    RawUserEvaluateResponse.RawData::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
                }
            localConstructor.newInstance(
                sessionid,
                token,
                value,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: RawUserEvaluateResponse.RawData?) {
        // A null argument is rejected here; callers that want null written use nullSafe(), as the
        // message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sessionid")
        stringAdapter.toJson(writer, value.sessionid)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    /**
     * Capacity 53 equals the 21 + 31 + 1 characters appended.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("RawUserEvaluateResponse.RawData").append(')')
    }
}
