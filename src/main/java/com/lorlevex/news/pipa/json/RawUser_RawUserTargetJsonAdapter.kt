/*
 * Maps a JSON object of eleven targeting keys to a RawUser.RawUserTarget and back. Three Moshi
 * adapters, one per nested tuple type, decode and encode every field, and fields of the same type
 * share one adapter. fromJson skips unknown keys, records each known key as one bit of an int
 * mask, and then chooses between the primary constructor and a cached defaults constructor located
 * by reflection. toJson writes all eleven keys in the same order as the options list and hands
 * each value, null included, to the nested adapter.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class RawUser_RawUserTargetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RawUser.RawUserTarget>() {
    /**
     * A key's position in this list is its selectName index. That index sets the mask bit (1 shl
     * index) in fromJson and the parameter slot in both constructor calls, so inserting a key
     * anywhere but the end shifts all three.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("loginstatus", "emailverified",
            "hasaccessto", "hasnoaccessto", "onfirstvisit", "promotionredeemed", "campaignsviewed",
            "devices", "geocountry", "geocity", "referred")

    private val singleValueTargetTupleAdapter: JsonAdapter<RawUser.SingleValueTargetTuple?> =
            moshi.adapter(RawUser.SingleValueTargetTuple::class.java, emptySet(), "loginstatus")

    /**
     * Serves hasaccessto, hasnoaccessto, devices, geocity and referred; the name passed here is
     * only the first of them.
     */
    private val multiValueTargetTupleAdapter: JsonAdapter<RawUser.MultiValueTargetTuple?> =
            moshi.adapter(RawUser.MultiValueTargetTuple::class.java, emptySet(), "hasaccessto")

    private val geoCountryTargetTupleAdapter: JsonAdapter<RawUser.GeoCountryTargetTuple?> =
            moshi.adapter(RawUser.GeoCountryTargetTuple::class.java, emptySet(), "geocountry")

    /**
     * Filled on the first decode that needs defaults. Concurrent first calls may each look the
     * constructor up and store their own result.
     */
    @Volatile
    private var cachedConstructor: Constructor<RawUser.RawUserTarget>? = null

    override fun fromJson(reader: JsonReader): RawUser.RawUserTarget {
        var loginstatus: RawUser.SingleValueTargetTuple? = null
        var emailverified: RawUser.SingleValueTargetTuple? = null
        var hasaccessto: RawUser.MultiValueTargetTuple? = null
        var hasnoaccessto: RawUser.MultiValueTargetTuple? = null
        var onfirstvisit: RawUser.SingleValueTargetTuple? = null
        var promotionredeemed: RawUser.SingleValueTargetTuple? = null
        var campaignsviewed: RawUser.SingleValueTargetTuple? = null
        var devices: RawUser.MultiValueTargetTuple? = null
        var geocountry: RawUser.GeoCountryTargetTuple? = null
        var geocity: RawUser.MultiValueTargetTuple? = null
        var referred: RawUser.MultiValueTargetTuple? = null
        reader.beginObject()
        // Starts with every bit set; a bit still set after the loop marks a parameter whose
        // default must be used.
        var mask = -1
        while (reader.hasNext()) {
            // A duplicate key overwrites the earlier value; its bit is already clear, so nothing
            // else changes.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here is stored as null and still clears the bit, so it replaces
                    // the default instead of falling back to it.
                    loginstatus = singleValueTargetTupleAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    emailverified = singleValueTargetTupleAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    hasaccessto = multiValueTargetTupleAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    hasnoaccessto = multiValueTargetTupleAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    onfirstvisit = singleValueTargetTupleAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    promotionredeemed = singleValueTargetTupleAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    campaignsviewed = singleValueTargetTupleAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    devices = multiValueTargetTupleAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    geocountry = geoCountryTargetTupleAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    geocity = multiValueTargetTupleAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    referred = multiValueTargetTupleAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffff800 means the low eleven bits are clear, that is, every key from bit 0x1 to bit
        // 0x400 was seen. If only loginstatus and geocountry arrive, the mask is 0xfffffefe and
        // the defaults constructor supplies the other nine.
        return if (mask == 0xfffff800.toInt()) {
            // All parameters present, we can use the primary constructor
            RawUser.RawUserTarget(
                    loginstatus = loginstatus,
                    emailverified = emailverified,
                    hasaccessto = hasaccessto,
                    hasnoaccessto = hasnoaccessto,
                    onfirstvisit = onfirstvisit,
                    promotionredeemed = promotionredeemed,
                    campaignsviewed = campaignsviewed,
                    devices = devices,
                    geocountry = geocountry,
                    geocity = geocity,
                    referred = referred
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RawUser.RawUserTarget> =
                    this.cachedConstructor ?:
                            RawUser.RawUserTarget::class.java.getDeclaredConstructor(
                            RawUser.SingleValueTargetTuple::class.java,
                            RawUser.SingleValueTargetTuple::class.java,
                            RawUser.MultiValueTargetTuple::class.java,
                            RawUser.MultiValueTargetTuple::class.java,
                            RawUser.SingleValueTargetTuple::class.java,
                            RawUser.SingleValueTargetTuple::class.java,
                            RawUser.SingleValueTargetTuple::class.java,
                            RawUser.MultiValueTargetTuple::class.java,
                            RawUser.GeoCountryTargetTuple::class.java,
                            RawUser.MultiValueTargetTuple::class.java,
                            RawUser.MultiValueTargetTuple::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            // The arguments mirror the getDeclaredConstructor signature above: the eleven fields
            // in declaration order, then the mask, then null for the marker parameter. A mismatch
            // in count or type makes the lookup or the invocation throw.
            localConstructor.newInstance(
                loginstatus,
                emailverified,
                hasaccessto,
                hasnoaccessto,
                onfirstvisit,
                promotionredeemed,
                campaignsviewed,
                devices,
                geocountry,
                geocity,
                referred,
                mask,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Rejects a null target outright, so callers holding an optional RawUserTarget must wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: RawUser.RawUserTarget?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in a fixed order that matches options, whatever order they were read in.
        writer.beginObject()
        writer.name("loginstatus")
        singleValueTargetTupleAdapter.toJson(writer, value_.loginstatus)
        writer.name("emailverified")
        singleValueTargetTupleAdapter.toJson(writer, value_.emailverified)
        writer.name("hasaccessto")
        multiValueTargetTupleAdapter.toJson(writer, value_.hasaccessto)
        writer.name("hasnoaccessto")
        multiValueTargetTupleAdapter.toJson(writer, value_.hasnoaccessto)
        writer.name("onfirstvisit")
        singleValueTargetTupleAdapter.toJson(writer, value_.onfirstvisit)
        writer.name("promotionredeemed")
        singleValueTargetTupleAdapter.toJson(writer, value_.promotionredeemed)
        writer.name("campaignsviewed")
        singleValueTargetTupleAdapter.toJson(writer, value_.campaignsviewed)
        writer.name("devices")
        multiValueTargetTupleAdapter.toJson(writer, value_.devices)
        writer.name("geocountry")
        geoCountryTargetTupleAdapter.toJson(writer, value_.geocountry)
        writer.name("geocity")
        multiValueTargetTupleAdapter.toJson(writer, value_.geocity)
        writer.name("referred")
        multiValueTargetTupleAdapter.toJson(writer, value_.referred)
        writer.endObject()
    }

    /**
     * Capacity 43 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 21 for
     * "RawUser.RawUserTarget" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("RawUser.RawUserTarget").append(')') }
}
