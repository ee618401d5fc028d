/*
 * Converts ChangePasswordResponse to and from a JSON object with the keys error and status,
 * sharing one nullable string adapter for both. Reading clears a mask bit per key found and calls
 * the constructor directly only when both keys appeared. Otherwise a reflective constructor,
 * cached after first use, applies defaults to the missing fields.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
public class ChangePasswordResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ChangePasswordResponse>() {
    /**
     * selectName returns 0 for error, 1 for status and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error", "status")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "error")

    @Volatile
    private var constructorRef: Constructor<ChangePasswordResponse>? = null

    override fun fromJson(reader: JsonReader): ChangePasswordResponse {
        var error: String? = null
        var status: String? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> {
                // There is no null check here: a JSON null is accepted and still clears the bit,
                // which yields the same null the default would.
                error = stringAdapter.fromJson(reader)
                mask = mask and 0xfffffffe.toInt()
            }
            1 -> {
                status = stringAdapter.fromJson(reader)
                mask = mask and 0xfffffffd.toInt()
            }
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // Example: {"status":"ok"} clears only bit 1, leaving mask 0xfffffffd rather than
        // 0xfffffffc, so the reflective path runs and error takes its default null.
        return if (mask == 0xfffffffc.toInt()) {
            ChangePasswordResponse(
                error = error,
                status = status
            )
        } else {
            val localConstructor: Constructor<ChangePasswordResponse>? = constructorRef
            if (localConstructor == null) {
                val constructor = ChangePasswordResponse::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
                constructor
            } else {
                // The mask tells that constructor which parameters to replace with defaults, and
                // the final null fills its marker parameter.
                localConstructor
            }.newInstance(error, status, mask, null)
        }
    }

    /**
     * Both keys are always written, with null fields handed to the string adapter as null.
     */
    override fun toJson(writer: JsonWriter, value: ChangePasswordResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("error")
        stringAdapter.toJson(writer, value.error)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChangePasswordResponse)"
}
