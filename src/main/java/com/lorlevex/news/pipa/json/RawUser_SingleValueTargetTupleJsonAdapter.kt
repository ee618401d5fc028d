/*
 * Converts between a JSON object with the keys selected and value and a
 * RawUser.SingleValueTargetTuple, using a Boolean adapter and a String adapter from Moshi.
 * fromJson clears one mask bit per key it finds. When either key is missing, it builds the object
 * through a defaults constructor found by reflection and kept in a volatile field. toJson writes
 * both keys in order.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class RawUser_SingleValueTargetTupleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RawUser.SingleValueTargetTuple>() {
    /**
     * Index 0 clears mask bit 1 and index 1 clears bit 2; both must follow the constructor's
     * parameter order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("selected", "value")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "selected")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "value")

    @Volatile
    private var cachedConstructor: Constructor<RawUser.SingleValueTargetTuple>? = null

    override fun fromJson(reader: JsonReader): RawUser.SingleValueTargetTuple {
        var selected: Boolean? = null
        var value: String? = null
        reader.beginObject()
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    selected = booleanAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    // Unlike the list in the multi-value tuple, a JSON null here is accepted and
                    // clears the bit, replacing the default with null.
                    value = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both low bits are clear. For an object holding only value, the mask is
        // 0xfffffffd, bit 1 stays set, and the defaults constructor supplies selected.
        return if (mask == 0xfffffffc.toInt()) {
            // All parameters present, we can use the primary constructor
            RawUser.SingleValueTargetTuple(
                    selected = selected,
                    value = value
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RawUser.SingleValueTargetTuple> =
                    this.cachedConstructor ?: RawUser.SingleValueTargetTuple::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.cachedConstructor = it }
            localConstructor.newInstance(
                    selected,
                    value,
                    mask,
                    /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Throws on a null tuple; use nullSafe() when the field that holds it may be null.
     */
    override fun toJson(writer: JsonWriter, value_: RawUser.SingleValueTargetTuple?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("selected")
        booleanAdapter.toJson(writer, value_.selected)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    /**
     * 52 = 21 + 30 + 1, the exact length of the returned text.
     */
    override fun toString(): String = buildString(52) {
            append("GeneratedJsonAdapter(").append("RawUser.SingleValueTargetTuple").append(')')
            }
}
