/*
 * Converts RegionResponseData to and from JSON with Moshi, passing the 'geo' value and the
 * 'regionId' string to adapters built once in the constructor. fromJson reads keys in any order,
 * skips unknown keys and rejects an explicit null for either field. It records in a bit mask which
 * keys it saw. When both keys arrived it calls the primary constructor; otherwise it looks up
 * Kotlin's synthetic defaults constructor by reflection once, caches it and lets it fill the
 * missing fields. toJson always writes both keys.
 */
package com.lorlevex.news.server.json

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RegionResponseDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RegionResponseData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("geo", "regionId")

    private val geoAdapter: JsonAdapter<GeographyResponse.Data> =
        moshi.adapter(GeographyResponse.Data::class.java, setOf(), "geo")

    private val regionIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, setOf(), "regionId")

    /**
     * Volatile, so a constructor looked up on one thread is visible to the others; two threads
     * racing may each look it up, which only repeats the same reflection.
     */
    @Volatile
    private var cachedConstructor: Constructor<RegionResponseData>? = null

    override fun fromJson(reader: JsonReader): RegionResponseData? {
        reader.beginObject()
        var geo: GeographyResponse.Data? = null
        var regionId: String? = null
        // Each bit stands for one constructor parameter and starts set, meaning 'use the default';
        // bit 0 is geo, bit 1 is regionId, and reading a key clears its bit.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    geo = geoAdapter!!.fromJson(reader)
                    if (geo == null) {
                        throw Util.unexpectedNull("geo", "geo", reader)
                    }

                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    regionId = regionIdAdapter!!.fromJson(reader)
                    if (regionId == null) {
                        throw Util.unexpectedNull("regionId", "regionId", reader)
                    }

                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both bits cleared gives 0xfffffffc. If only 'regionId' came in, the mask is 0xfffffffd,
        // bit 0 is still set, and the else branch lets the defaults constructor build geo as
        // GeographyResponse.Data().
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters are present
            return RegionResponseData((geo as GeographyResponse.Data), (regionId as String))
        } else {
            val localConstructor: Constructor<RegionResponseData>? = this.cachedConstructor
            val tmp = localConstructor
                ?: RegionResponseData::class.java.getDeclaredConstructor(
                    GeographyResponse.Data::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.cachedConstructor = it}
            // The trailing null fills the marker parameter that only sets the synthetic
            // constructor's signature apart; geo or regionId may be null here, and the constructor
            // replaces it with its declared default because that field's bit is still set.
            return tmp.newInstance(geo, regionId, mask0, null)
        }
    }

    /**
     * Both keys are written every time, since neither field can hold null.
     */
    override fun toJson(writer: JsonWriter, value: RegionResponseData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("geo")
        geoAdapter!!.toJson(writer, value!!.geo)
        writer.name("regionId")
        regionIdAdapter!!.toJson(writer, value!!.regionId)
        writer.endObject()

    }

    /**
     * The capacity of 40 equals the length of 'GeneratedJsonAdapter(RegionResponseData)'.
     */
    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(")
            append("RegionResponseData)")
        }
    }
}
