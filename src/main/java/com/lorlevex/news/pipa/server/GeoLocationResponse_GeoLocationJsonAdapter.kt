/*
 * Reads and writes GeoLocationResponse.GeoLocation with Moshi. fromJson collects the three strings
 * and two floats in any key order. It then copies them onto a fresh GeoLocation, keeping the class
 * initializers for any key the JSON omits. One string adapter serves country, city and timezone,
 * and one float adapter serves both coordinates. toJson writes all five keys in a fixed order.
 */
package com.lorlevex.news.pipa.server

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [GeoLocationResponse.GeoLocation].
 */
class GeoLocationResponse_GeoLocationJsonAdapter(moshi: Moshi) :
    JsonAdapter<GeoLocationResponse.GeoLocation>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "country",
        "city",
        "timezone",
        "latitude",
        "longitude"
    )

    /**
     * Shared by all three string fields; Moshi's String adapter passes a JSON null through as
     * null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "country"
    )

    /**
     * Built for the primitive float type, so it reads the value as a number and does not hand back
     * JSON null.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaPrimitiveType,
        emptySet(),
        "latitude"
    )

    override fun fromJson(reader: JsonReader): GeoLocationResponse.GeoLocation {
        var country: String? = null
        var city: String? = null
        var timezone: String? = null
        // Nullable so that null can mean the key never appeared, which is why latitude and
        // longitude need no set flags.
        var latitude: Float? = null
        var longitude: Float? = null
        var set0 = 0
        var set1 = 0
        var set2 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    country = stringAdapter.fromJson(reader)
                    set0 = set0 or 0x1
                }
                1 -> {
                    city = stringAdapter.fromJson(reader)
                    set1 = set1 or 0x1
                }
                2 -> {
                    timezone = stringAdapter.fromJson(reader)
                    set2 = set2 or 0x1
                }
                // Coordinates cannot be null: a null from the adapter throws, and the message
                // names both the property and the JSON key.
                3 -> latitude = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("latitude", "latitude", reader)
                4 -> longitude = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("longitude", "longitude", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The properties are assigned after the no-argument constructor runs, because GeoLocation
        // exposes them only as var fields.
        val result = GeoLocationResponse.GeoLocation()
        if (set0 != 0) { result.country = country }
        if (set1 != 0) { result.city = city }
        if (set2 != 0) { result.timezone = timezone }
        // A missing coordinate keeps its initializer. Example: {"city":"X","latitude":1.5} gives
        // city X, latitude 1.5, longitude 0.0, and null country and timezone.
        result.latitude = latitude ?: result.latitude
        result.longitude = longitude ?: result.longitude
        return result
    }

    /**
     * Writes the same keys fromJson reads, so the output can be read back; a null value throws
     * unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: GeoLocationResponse.GeoLocation?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("country")
        stringAdapter.toJson(writer, value.country)
        writer.name("city")
        stringAdapter.toJson(writer, value.city)
        writer.name("timezone")
        stringAdapter.toJson(writer, value.timezone)
        writer.name("latitude")
        floatAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        floatAdapter.toJson(writer, value.longitude)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GeoLocationResponse.GeoLocation)"
    }
}
