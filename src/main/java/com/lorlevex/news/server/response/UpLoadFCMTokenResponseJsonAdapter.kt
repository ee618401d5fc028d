/*
 * Reads and writes the single status field of UpLoadFCMTokenResponse. fromJson builds the object
 * with its no-argument constructor. It then assigns status only when the key appeared in the
 * input.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UpLoadFCMTokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UpLoadFCMTokenResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status")

    /**
     * The adapter is declared nullable, so a JSON null for status is accepted rather than
     * rejected.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "status")

    override fun fromJson(reader: JsonReader): UpLoadFCMTokenResponse {
        val localReader: JsonReader
        // This is set to 1 once the status key is seen, even when its value is null.
        var mask0 = 0
        var status: String? = null

        localReader = reader
        localReader.beginObject()
        while (localReader.hasNext()) {
            when (localReader.selectName(options)) {
                0 -> {
                    status = stringAdapter.fromJson(localReader)
                    mask0 = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    localReader.skipName()
                    localReader.skipValue()
                }
            }
        }
        localReader.endObject()

        // Example: {"status":null} sets mask0 to 1 and assigns null, while {} leaves status at its
        // initializer; the two differ only if that initializer changes.
        val result = UpLoadFCMTokenResponse()
        // Only assign "status" when it was present in the JSON.
        if (mask0 != 0) {
            result.status = status
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: UpLoadFCMTokenResponse?) {

        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    override fun toString(): String {
        // 44 is the exact length: 21 prefix characters, 22 for the class name and one parenthesis.
        return buildString(44) {
            append("GeneratedJsonAdapter(").append("UpLoadFCMTokenResponse").append(')')
        }
    }
}
