/*
 * Converts a YmkLoginResponse to and from a JSON object with the keys "status", "error" and
 * "data". Moshi's string adapter reads the first two keys, and the nested data adapter reads
 * "data". fromJson clears one mask bit for each key it reads. If all three keys were read, it
 * calls the constructor directly. Otherwise it calls the default-argument constructor, so that
 * missing keys keep their declared defaults.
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
class YmkLoginResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<YmkLoginResponse>() {
    /**
     * selectName returns the index into this list, so the order here must match the when branches
     * 0, 1 and 2 below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "error", "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "status")

    private val dataAdapter: JsonAdapter<YmkLoginResponse.YmkLoginResponseData>
            = moshi.adapter(
        YmkLoginResponse.YmkLoginResponseData::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<YmkLoginResponse>? = null

    override fun fromJson(reader: JsonReader): YmkLoginResponse {
        var status: String? = null
        var error: String? = null
        var data: YmkLoginResponse.YmkLoginResponseData? = null
        // -1 has every bit set. Bits 1, 2 and 4 stand for status, error and data, and each is
        // cleared when its key is read. A repeated key overwrites the value, and its bit stays
        // cleared.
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
                    // Skips the whole value, even a nested object or array, so the next loop
                    // starts at the following name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with its low three bits cleared, which means every key was read.
        // Example: only "status" present gives 0xfffffffe, so the reflective branch runs with bits
        // 2 and 4 still set.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return YmkLoginResponse(
                status = status,
                error = error,
                data = data)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<YmkLoginResponse> = this.constructorRef ?:
            YmkLoginResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    YmkLoginResponse.YmkLoginResponseData::class.java, Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java).also { this.constructorRef = it }
            // Each set mask bit makes Kotlin's default-argument constructor ignore the value
            // passed for that parameter and use its default. The trailing null fills the marker
            // slot.
            return localConstructor.newInstance(status, error, data, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: YmkLoginResponse?) {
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
     * 38 is the exact length of the result: 21 + 16 + 1 characters.
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("YmkLoginResponse").append(')') }
}
