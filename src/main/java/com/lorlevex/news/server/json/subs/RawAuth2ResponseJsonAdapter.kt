/*
 * Converts RawAuth2Response to and from JSON with the keys status and data. fromJson clears bit 1
 * or bit 2 of a mask as each key is read, decodes data as a list of AccessResult through a
 * parameterized list adapter, and skips any other keys. With both keys present it calls the
 * constructor directly. Otherwise a cached reflective constructor uses the mask, so a missing data
 * becomes an empty list.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RawAuth2ResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RawAuth2Response>() {

    private val options: JsonReader.Options = JsonReader.Options.of("status", "data")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "status"
    )

    /**
     * The list type is built at runtime as java.util.List<AccessResult>, so each element is
     * decoded by the AccessResult adapter that Moshi finds.
     */
    private val listAdapter: JsonAdapter<List<RawAuth2Response.AccessResult>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            RawAuth2Response.AccessResult::class.java
        ), emptySet(), "data"
    )

    @Volatile
    private var constructorRef: Constructor<RawAuth2Response>? = null

    override fun fromJson(reader: JsonReader): RawAuth2Response {
        var status: String? = null
        var data: List<RawAuth2Response.AccessResult>? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    status = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    // A data value that is present but null is an error, since the property is
                    // non-null; only an absent key falls back to the default.
                    data = listAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("data_", "data", reader)
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both low bits are cleared and both keys were seen, so data is non-null
        // and the cast below holds.
        return if (mask == 0xfffffffc.toInt()) {
            RawAuth2Response(status, data as List<RawAuth2Response.AccessResult>)
        } else {
            // MutableList::class.java is java.util.List, which matches the constructor's list
            // parameter.
            val localConstructor: Constructor<RawAuth2Response> = this.constructorRef
                ?: RawAuth2Response::class.java.getDeclaredConstructor(
                    String::class.java,
                    MutableList::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // When data was absent it is still null here, but because bit 2 remains set the
            // constructor substitutes emptyList().
            localConstructor.newInstance(status, data, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: RawAuth2Response?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("data")
        listAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RawAuth2Response)"
}
