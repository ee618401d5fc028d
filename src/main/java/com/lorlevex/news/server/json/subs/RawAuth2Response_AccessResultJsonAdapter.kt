/*
 * Reads and writes one RawAuth2Response.AccessResult as a JSON object with the string keys
 * accessid and valid. fromJson skips unknown keys and clears mask bit 1 or 2 for each key it sees.
 * It uses the direct constructor only when both keys appeared; otherwise a cached reflective
 * constructor fills the missing fields with null defaults. toJson writes both keys.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RawAuth2Response_AccessResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<RawAuth2Response.AccessResult>() {

    private val options: JsonReader.Options = JsonReader.Options.of("accessid", "valid")

    /**
     * One String adapter serves both accessId and valid, and either value may be null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "accessId"
    )

    @Volatile
    private var constructorRef: Constructor<RawAuth2Response.AccessResult>? = null

    override fun fromJson(reader: JsonReader): RawAuth2Response.AccessResult {
        var accessId: String? = null
        var valid: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    accessId = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    valid = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()
        // For example, {"accessid":"a"} leaves the mask at 0xfffffffe rather than 0xfffffffc, so
        // valid comes from its default null and isValid reads false.
        return if (mask == 0xfffffffc.toInt()) {
            RawAuth2Response.AccessResult(accessId, valid)
        } else {
            // The constructor is resolved on the first partial object and cached in the volatile
            // field for later calls.
            val localConstructor: Constructor<RawAuth2Response.AccessResult> =
                this.constructorRef ?: RawAuth2Response.AccessResult::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            localConstructor.newInstance(accessId, valid, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: RawAuth2Response.AccessResult?) {
        // Null entries cannot be written; wrap the adapter with nullSafe to allow them.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accessid")
        stringAdapter.toJson(writer, value.accessId)
        writer.name("valid")
        stringAdapter.toJson(writer, value.valid)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RawAuth2Response.AccessResult)"
}
