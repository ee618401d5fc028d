/*
 * Converts a YmkSignUpResponse to and from a JSON object with "status", "error" and "data". The
 * string adapter reads the first two keys, and the nested sign-up data adapter reads "data".
 * fromJson tracks which keys appeared in a bit mask. It calls the constructor directly only when
 * all three were read, and otherwise calls the cached default-argument constructor. toJson always
 * writes all three keys in fixed order.
 */
package com.lorlevex.news.server.response

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```
 * // JsonReader and JsonWriter implementations
 * // Converts java objects to and from JSON using opensource moshi lib
 * ```
 */
class YmkSignUpResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<YmkSignUpResponse>() {
    /**
     * The index selectName returns from this list picks the branch below, so adding a key means
     * adding a new branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "error", "data")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, 
            emptySet(), "status")

    private val dataAdapter: JsonAdapter<YmkSignUpResponse.YmkSignupResponseData?>
            = moshi.adapter(
        YmkSignUpResponse.YmkSignupResponseData::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<YmkSignUpResponse>? = null

    override fun fromJson(reader: JsonReader): YmkSignUpResponse {
        var status: String? = null
        var error: String? = null
        var data: YmkSignUpResponse.YmkSignupResponseData? = null
        // Starts with every bit set. Bits 1, 2 and 4 for status, error and data are cleared as
        // their keys are read, and the check below compares against this mask.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    error = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    data = dataAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    // Skips the value as well as the name, so an unknown key, even with a nested
                    // value, leaves the reader at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 leaves only the low three bits clear, which means all keys were read.
        // Example: a payload with just "error" gives 0xfffffffd, which takes the reflective branch
        // with the status and data bits still set.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return YmkSignUpResponse(
                status = status,
                error = error,
                data = data)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<YmkSignUpResponse> = this.constructorRef ?:
            YmkSignUpResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    YmkSignUpResponse.YmkSignupResponseData::class.java, Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java).also { this.constructorRef = it }
            // The defaults constructor uses the declared default for each parameter whose mask bit
            // is set. The final null fills the marker slot.
            return localConstructor.newInstance(status, error, data, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: YmkSignUpResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("error")
        stringAdapter.toJson(writer, value.error)
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    /**
     * 39 is the exact length of the result: 21 + 17 + 1 characters.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("YmkSignUpResponse").append(')') }
}
