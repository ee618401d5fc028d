/*
 * Converts between RawEventAndTrigger.RequiredIntValueTargetTuple and a one-key JSON object
 * holding "value". fromJson records in one mask bit whether "value" was read and calls the
 * ordinary constructor when it was. When it was not, a reflective constructor, cached after the
 * first lookup, applies the declared default. toJson writes the single key back.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RawEventAndTrigger_RequiredIntValueTargetTupleJsonAdapter(moshi: Moshi) :
    JsonAdapter<RawEventAndTrigger.RequiredIntValueTargetTuple>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "value")

    // Synthetic constructor that fills in defaults, looked up once
    @Volatile
    private var constructorRef: Constructor<RawEventAndTrigger.RequiredIntValueTargetTuple>? = null

    override fun fromJson(reader: JsonReader): RawEventAndTrigger.RequiredIntValueTargetTuple {
        // The 0 placeholder keeps the primitive int argument non-null for the reflective call when
        // "value" is absent.
        var value: Int? = 0
        // A cleared bit marks a property that was read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for "value" is rejected through unexpectedNull.
                    value = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The property was present
        if (mask0 == -2) {
            // -2 is -1 with bit 1 cleared, so the key was read.
            return RawEventAndTrigger.RequiredIntValueTargetTuple(
                value = value as Int
            )
        }
        // For example, {"unit": "d"} has only an unknown key, which is skipped, so mask0 stays -1
        // and the default is used.
        val localConstructor: Constructor<RawEventAndTrigger.RequiredIntValueTargetTuple> =
            this.constructorRef
                ?: RawEventAndTrigger.RequiredIntValueTargetTuple::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // The mask follows the value, and null fills the marker slot.
        return localConstructor.newInstance(value, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: RawEventAndTrigger.RequiredIntValueTargetTuple?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        intAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    /**
     * Capacity 68 matches the length of the result.
     */
    override fun toString(): String = buildString(68) {
        append("GeneratedJsonAdapter(").append("RawEventAndTrigger.RequiredIntValueTargetTuple").append(')')
    }
}
