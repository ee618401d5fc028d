/*
 * Converts RegionResponse to and from JSON with Moshi, passing the 'data' object to the
 * RegionResponseData adapter and 'message' to a String adapter. Unlike the data adapter, fromJson
 * accepts null for both keys and tracks only whether 'message' appeared. It uses the primary
 * constructor when 'message' appeared, and otherwise the defaults constructor, looked up by
 * reflection once and cached.
 */
package com.lorlevex.news.server.json

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RegionResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RegionResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "message")
    private val dataAdapter: JsonAdapter<RegionResponseData> =
        moshi.adapter(RegionResponseData::class.java, setOf(), "data")
    private val errorMessageAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, setOf(), "errorMessage")
    @Volatile
    private var cachedConstructor: Constructor<RegionResponse>? = null

    override fun fromJson(reader: JsonReader): RegionResponse {
        reader.beginObject()
        var data: RegionResponseData? = null
        var errorMessage: String? = null
        // Only bit 1, for errorMessage, is tracked; the 'data' branch leaves the mask alone
        // because data has no default value to fall back on.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = dataAdapter!!.fromJson(reader)

                }
                1 -> {
                    errorMessage = errorMessageAdapter!!.fromJson(reader)
                    mask0 = 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When 'message' is missing the mask stays -1; the defaults constructor then sets
        // errorMessage to its declared null and takes data as read, so a body without 'data'
        // yields data = null.
        if (mask0 == 0xfffffffd.toInt()) {
            // All parameters are present
            return RegionResponse(data, errorMessage)
        } else {
            val localConstructor: Constructor<RegionResponse>? = this.cachedConstructor
            val tmp = localConstructor ?: RegionResponse::class.java.getDeclaredConstructor(
                RegionResponseData::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.cachedConstructor = it }

            return tmp.newInstance(data, errorMessage, mask0, null)
        }
    }

    /**
     * Writes both keys even when a field is null, leaving the handling of null to the delegate
     * adapters.
     */
    override fun toJson(writer: JsonWriter, value: RegionResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter!!.toJson(writer, value!!.data)
        writer.name("message")
        errorMessageAdapter!!.toJson(writer, value!!.errorMessage)
        writer.endObject()

    }

    /**
     * The capacity of 36 is the exact length of 'GeneratedJsonAdapter(RegionResponse)'.
     */
    override fun toString(): String {
        return buildString(36) {
            append("GeneratedJsonAdapter(")
            append("RegionResponse)")
        }
    }
}
