/*
 * Converts between RawEventAndTrigger.RequiredBooleanValueTargetTuple and a one-key JSON object
 * holding "value". fromJson tracks in a single mask bit whether "value" was read: if it was, it
 * calls the ordinary constructor; if not, it uses a cached reflective constructor that applies the
 * declared default. toJson writes the one key back.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RawEventAndTrigger_RequiredBooleanValueTargetTupleJsonAdapter(moshi: Moshi) :
    JsonAdapter<RawEventAndTrigger.RequiredBooleanValueTargetTuple>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "value")

    // Synthetic constructor that fills in defaults, looked up once
    @Volatile
    private var constructorRef: Constructor<RawEventAndTrigger.RequiredBooleanValueTargetTuple>? = null

    override fun fromJson(reader: JsonReader): RawEventAndTrigger.RequiredBooleanValueTargetTuple {
        // The false placeholder fills the primitive boolean argument of the reflective call when
        // the key is missing; the set mask bit makes the constructor use its default instead.
        var value: Boolean? = false
        // A cleared bit marks a property that was read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for "value" is rejected through unexpectedNull rather than
                    // stored.
                    value = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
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
            // -2 is -1 with bit 1 cleared, meaning "value" was read.
            return RawEventAndTrigger.RequiredBooleanValueTargetTuple(
                value = value as Boolean
            )
        }
        // Reached for an object without "value", such as {} or {"other": 1}, where mask0 stays -1.
        val localConstructor: Constructor<RawEventAndTrigger.RequiredBooleanValueTargetTuple> =
            this.constructorRef
                ?: RawEventAndTrigger.RequiredBooleanValueTargetTuple::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // The mask follows the value, and null fills the marker slot.
        return localConstructor.newInstance(value, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: RawEventAndTrigger.RequiredBooleanValueTargetTuple?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        booleanAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    /**
     * Capacity 72 matches the length of the result.
     */
    override fun toString(): String = buildString(72) {
        append("GeneratedJsonAdapter(").append("RawEventAndTrigger.RequiredBooleanValueTargetTuple").append(')')
    }
}
