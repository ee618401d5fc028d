package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes RawUser.GeoCountryTargetTuple as a JSON object with a selected flag, a
 * checkkind string and a value list of GeoCountry objects, each element decoded by the GeoCountry
 * adapter that Moshi supplies. selected and checkkind may be null, while value rejects an explicit
 * null. fromJson tracks present keys in a mask, choosing the direct constructor when all three
 * appear and a cached reflective defaults constructor otherwise. toJson writes the three keys in
 * order.
 */
class RawUser_GeoCountryTargetTupleJsonAdapter(moshi: Moshi) : JsonAdapter<RawUser.GeoCountryTargetTuple>() {
    private val options: JsonReader.Options = JsonReader.Options.of("selected", "checkkind", "value")
    /**
     * javaObjectType requests java.lang.Boolean rather than primitive boolean, so a JSON null
     * reads as null instead of failing.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "selected",
    )
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "checkkind",
    )
    private val valueAdapter: JsonAdapter<List<RawUser.GeoCountry>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            RawUser.GeoCountry::class.java,
        ),
        emptySet(),
        "value",
    )
    @Volatile
    private var constructorRef: Constructor<RawUser.GeoCountryTargetTuple>? = null
    override fun fromJson(reader: JsonReader): RawUser.GeoCountryTargetTuple {
        reader.beginObject()
        var selected: Boolean? = null
        // The local is named checkKind, while the constructor parameter and JSON key are
        // checkkind.
        var checkKind: String? = null
        var value: List<RawUser.GeoCountry>? = null
        // Each set bit marks a constructor parameter that keeps its default value.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    selected = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    checkKind = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    // An explicit JSON null for value throws unexpectedNull; an absent key leaves
                    // value null for the default path.
                    value = valueAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("value__", "value", reader)
                    mask0 = mask0 and 4.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 (-8) means all three bits were cleared. With only value present the mask is
        // 0xFFFFFFFB, so bit values 1 and 2 make the constructor default selected and checkkind.
        return if (mask0 == 0xFFFFFFF8.toInt()) {
            RawUser.GeoCountryTargetTuple(
                selected = selected,
                checkkind = checkKind,
                value = value!!,
            )
        } else {
            @Suppress("UNCHECKED_CAST", "RedundantSuppression")
            val localConstructor: Constructor<RawUser.GeoCountryTargetTuple> =
                constructorRef ?: run {
                    // Boolean::class.javaObjectType matches the boxed Boolean? parameter; a
                    // primitive type here would make the exact-signature lookup fail.
                    RawUser.GeoCountryTargetTuple::class.java.getDeclaredConstructor(
                        Boolean::class.javaObjectType,
                        String::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
                }
            localConstructor.newInstance(
                selected,
                checkKind,
                value,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: RawUser.GeoCountryTargetTuple?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("selected")
        booleanAdapter.toJson(writer, value.selected)
        writer.name("checkkind")
        stringAdapter.toJson(writer, value.checkkind)
        writer.name("value")
        valueAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    /**
     * Capacity 51 equals the 21 + 29 + 1 characters appended.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("RawUser.GeoCountryTargetTuple").append(')')
    }
}
