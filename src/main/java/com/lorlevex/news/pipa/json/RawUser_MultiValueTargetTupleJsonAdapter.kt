/*
 * Reads and writes one JSON object with the keys selected, checkkind and value as a
 * RawUser.MultiValueTargetTuple, using Boolean, String and List<String> adapters obtained from
 * Moshi once per adapter instance. fromJson records each key it meets in an int bitmask. If all
 * three keys appeared it calls the plain constructor; otherwise it uses a defaults constructor
 * found by reflection and cached in a volatile field. toJson always writes all three keys in a
 * fixed order.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class RawUser_MultiValueTargetTupleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RawUser.MultiValueTargetTuple>() {
    /**
     * Indexes 0, 1 and 2 returned by selectName clear mask bits 1, 2 and 4 in fromJson, so this
     * order must match the constructor's parameter order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("selected", "checkkind",
            "value")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "selected")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "checkkind")

    private val stringListAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "value")

    @Volatile
    private var cachedConstructor: Constructor<RawUser.MultiValueTargetTuple>? = null

    override fun fromJson(reader: JsonReader): RawUser.MultiValueTargetTuple {
        var selected: Boolean? = null
        var checkkind: String? = null
        var value: List<String>? = null
        reader.beginObject()
        // All 32 bits start set and each key read clears its own bit, so a bit still set after the
        // loop means that parameter was absent and its Kotlin default is wanted.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still counts as present: it clears the bit and
                    // replaces the default with null.
                    selected = booleanAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    checkkind = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    // A JSON null for value is rejected here, while a missing value key leaves bit
                    // 4 set so the default applies; this is also why the cast to List<String>
                    // below holds when all bits are clear.
                    value = stringListAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("value__", "value", reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 has only the low three bits clear. For {"selected":true} the mask is
        // 0xfffffffe, bits 2 and 4 stay set, and the defaults constructor fills in checkkind and
        // value.
        return if (mask == 0xfffffff8.toInt()) {
            // All parameters present, we can use the primary constructor
            RawUser.MultiValueTargetTuple(
                    selected = selected,
                    checkkind = checkkind,
                    value = value as List<String>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RawUser.MultiValueTargetTuple> =
                    this.cachedConstructor ?: RawUser.MultiValueTargetTuple::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.cachedConstructor = it }
            localConstructor.newInstance(
                    selected,
                    checkkind,
                    value,
                    mask,
                    /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RawUser.MultiValueTargetTuple?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("selected")
        booleanAdapter.toJson(writer, value_.selected)
        writer.name("checkkind")
        stringAdapter.toJson(writer, value_.checkkind)
        writer.name("value")
        stringListAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String = buildString(51) {
            append("GeneratedJsonAdapter(").append("RawUser.MultiValueTargetTuple").append(')') }
}
