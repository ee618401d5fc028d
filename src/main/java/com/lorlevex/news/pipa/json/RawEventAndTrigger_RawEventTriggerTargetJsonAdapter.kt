/*
 * Converts between RawEventAndTrigger.RawEventTriggerTarget and a JSON object whose keys
 * "expireat", "resetafter" and "uniqueviewonly" each hold a nested tuple object. Each nested
 * object is parsed by the adapter Moshi resolves for its tuple type, so this class only routes
 * keys, tracks in a three-bit mask which keys arrived, and picks a constructor. When every key was
 * read it calls the ordinary constructor. Otherwise a reflective constructor, cached after the
 * first lookup, fills declared defaults for the keys whose bits are still set.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RawEventAndTrigger_RawEventTriggerTargetJsonAdapter(moshi: Moshi) :
    JsonAdapter<RawEventAndTrigger.RawEventTriggerTarget>() {
    private val options: JsonReader.Options = JsonReader.Options.of("expireat", "resetafter",
        "uniqueviewonly")

    private val nullableRequiredIntValueTargetTupleAdapter:
            JsonAdapter<RawEventAndTrigger.RequiredIntValueTargetTuple?> =
        moshi.adapter(RawEventAndTrigger.RequiredIntValueTargetTuple::class.java, emptySet(),
            "expireat")

    private val nullableOptionalIntValueTargetTupleAdapter:
            JsonAdapter<RawEventAndTrigger.OptionalIntValueTargetTuple?> =
        moshi.adapter(RawEventAndTrigger.OptionalIntValueTargetTuple::class.java, emptySet(),
            "resetafter")

    private val nullableRequiredBooleanValueTargetTupleAdapter:
            JsonAdapter<RawEventAndTrigger.RequiredBooleanValueTargetTuple?> =
        moshi.adapter(RawEventAndTrigger.RequiredBooleanValueTargetTuple::class.java, emptySet(),
            "uniqueviewonly")

    // Synthetic constructor that fills in defaults, looked up once
    @Volatile
    private var constructorRef: Constructor<RawEventAndTrigger.RawEventTriggerTarget>? = null

    override fun fromJson(reader: JsonReader): RawEventAndTrigger.RawEventTriggerTarget {
        // These locals stay null for a missing key, but the mask, not the null, decides whether
        // the constructor applies a default.
        var expireAt: RawEventAndTrigger.RequiredIntValueTargetTuple? = null
        var resetAfter: RawEventAndTrigger.OptionalIntValueTargetTuple? = null
        var uniqueViewOnly: RawEventAndTrigger.RequiredBooleanValueTargetTuple? = null
        // A cleared bit marks a property that was read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers follow the order in options; -1 is an unrecognised key, skipped
            // together with its value.
            when (reader.selectName(options)) {
                0 -> {
                    // None of the three keys has a null check here, so whatever the nested adapter
                    // returns, null included, is stored as is.
                    expireAt = nullableRequiredIntValueTargetTupleAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    resetAfter = nullableOptionalIntValueTargetTupleAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    uniqueViewOnly = nullableRequiredBooleanValueTargetTupleAdapter.fromJson(reader)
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
            // -8 is -1 with its three low bits cleared, so this path needs all three keys to have
            // been read.
            return RawEventAndTrigger.RawEventTriggerTarget(
                expireat = expireAt,
                resetafter = resetAfter,
                uniqueviewonly = uniqueViewOnly
            )
        }
        // For example, {"expireat": {"value": 5}} clears only bit 1, giving mask0 = -2, so
        // resetafter and uniqueviewonly take their declared defaults.
        val localConstructor: Constructor<RawEventAndTrigger.RawEventTriggerTarget> =
            this.constructorRef
                ?: RawEventAndTrigger.RawEventTriggerTarget::class.java.getDeclaredConstructor(
                    RawEventAndTrigger.RequiredIntValueTargetTuple::class.java,
                    RawEventAndTrigger.OptionalIntValueTargetTuple::class.java,
                    RawEventAndTrigger.RequiredBooleanValueTargetTuple::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // The volatile field lets a constructor cached by one thread be seen by
                    // others; concurrent first calls may each look it up, and the last store wins.
                    this.constructorRef = it
                }
        // Arguments follow the looked-up signature: the three properties, the mask, then null for
        // the marker.
        return localConstructor.newInstance(expireAt, resetAfter, uniqueViewOnly, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: RawEventAndTrigger.RawEventTriggerTarget?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each nested value, null or not, is handed to its adapter under the key that fromJson
        // matches.
        writer.beginObject()
        writer.name("expireat")
        nullableRequiredIntValueTargetTupleAdapter.toJson(writer, value.expireat)
        writer.name("resetafter")
        nullableOptionalIntValueTargetTupleAdapter.toJson(writer, value.resetafter)
        writer.name("uniqueviewonly")
        nullableRequiredBooleanValueTargetTupleAdapter.toJson(writer, value.uniqueviewonly)
        writer.endObject()
    }

    /**
     * Capacity 62 matches the length of the result.
     */
    override fun toString(): String = buildString(62) {
        append("GeneratedJsonAdapter(").append("RawEventAndTrigger.RawEventTriggerTarget").append(')')
    }
}
