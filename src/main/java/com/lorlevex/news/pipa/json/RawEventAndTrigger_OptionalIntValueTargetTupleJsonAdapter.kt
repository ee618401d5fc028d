/*
 * Converts between RawEventAndTrigger.OptionalIntValueTargetTuple and a JSON object with the keys
 * "selected", "value" and "unit". fromJson clears one mask bit per key read and calls the ordinary
 * constructor only when all three bits are cleared. Otherwise it passes the mask to a cached
 * reflective constructor, which supplies declared defaults for the missing keys. toJson writes the
 * three keys in the same order.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RawEventAndTrigger_OptionalIntValueTargetTupleJsonAdapter(moshi: Moshi) :
    JsonAdapter<RawEventAndTrigger.OptionalIntValueTargetTuple>() {
    private val options: JsonReader.Options = JsonReader.Options.of("selected", "value", "unit")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "selected")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "value")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "unit")

    // Synthetic constructor that fills in defaults, looked up once
    @Volatile
    private var constructorRef: Constructor<RawEventAndTrigger.OptionalIntValueTargetTuple>? = null

    override fun fromJson(reader: JsonReader): RawEventAndTrigger.OptionalIntValueTargetTuple {
        var selected: Boolean? = null
        // The 0 placeholder keeps the primitive int argument non-null for the reflective call when
        // "value" is absent.
        var value: Int? = 0
        var unit: String? = null
        // A cleared bit marks a property that was read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers follow the order of options; -1 marks an unrecognised key, which is
            // skipped along with its value.
            when (reader.selectName(options)) {
                0 -> {
                    selected = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // Only "value" rejects a JSON null; "selected" and "unit" keep whatever their
                    // nullable adapters return.
                    value = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "value__", "value", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    unit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every property was present
        if (mask0 == -8) {
            // -1 with bits 1, 2 and 4 cleared is -8, so this path runs only when all three keys
            // were read.
            return RawEventAndTrigger.OptionalIntValueTargetTuple(
                selected = selected,
                value = value as Int,
                unit = unit
            )
        }
        // For example, {"value": 3} clears only bit 2, giving mask0 = -3, so the constructor takes
        // the defaults for selected and unit.
        val localConstructor: Constructor<RawEventAndTrigger.OptionalIntValueTargetTuple> =
            this.constructorRef
                ?: RawEventAndTrigger.OptionalIntValueTargetTuple::class.java.getDeclaredConstructor(
                    Boolean::class.javaObjectType, Int::class.javaPrimitiveType, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // mask0 is passed as the int argument, and the trailing null fills the marker slot.
        return localConstructor.newInstance(selected, value, unit, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: RawEventAndTrigger.OptionalIntValueTargetTuple?) {
        // A null value throws rather than producing JSON null; nullable output needs nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("selected")
        nullableBooleanAdapter.toJson(writer, value.selected)
        writer.name("value")
        intAdapter.toJson(writer, value.value)
        writer.name("unit")
        nullableStringAdapter.toJson(writer, value.unit)
        writer.endObject()
    }

    /**
     * Capacity 68 matches the length of the result.
     */
    override fun toString(): String = buildString(68) {
        append("GeneratedJsonAdapter(").append("RawEventAndTrigger.OptionalIntValueTargetTuple").append(')')
    }
}
