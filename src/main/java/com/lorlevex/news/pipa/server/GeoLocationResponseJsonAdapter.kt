/*
 * Reads and writes GeoLocationResponse with Moshi. fromJson decodes status as a string and data as
 * a GeoLocation through the nested adapter. It then creates a new GeoLocationResponse and sets
 * only the properties whose keys appeared. toJson writes both back under the same keys.
 */
package com.lorlevex.news.pipa.server

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * JSON adapter for [GeoLocationResponse].
 */
class GeoLocationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GeoLocationResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "status",
        "data"
    )

    private val statusAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "status"
    )

    /**
     * Resolved from Moshi by type, so the nested location uses whatever adapter Moshi supplies for
     * GeoLocation.
     */
    private val geoLocationAdapter: JsonAdapter<GeoLocationResponse.GeoLocation?> = moshi.adapter(
        GeoLocationResponse.GeoLocation::class.java,
        emptySet(),
        "geoLocation"
    )

    override fun fromJson(reader: JsonReader): GeoLocationResponse {
        var status: String? = null
        var geoLocation: GeoLocationResponse.GeoLocation? = null
        // Each property gets a flag that records whether its key appeared, because a null value
        // alone cannot tell a missing key from a JSON null.
        var set0 = 0
        var set1 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = statusAdapter.fromJson(reader)
                    set0 = set0 or 0x1
                }
                1 -> {
                    geoLocation = geoLocationAdapter.fromJson(reader)
                    set1 = set1 or 0x1
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = GeoLocationResponse()
        // Absent keys leave the class initializers in place, while a key given as JSON null still
        // assigns null.
        if (set0 != 0) { result.status = status }
        if (set1 != 0) { result.geoLocation = geoLocation }
        return result
    }

    /**
     * A null status or location is passed to its adapter; with the writer's serializeNulls off,
     * Moshi drops that name, so the key is left out.
     */
    override fun toJson(writer: JsonWriter, value: GeoLocationResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("data")
        geoLocationAdapter.toJson(writer, value.geoLocation)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GeoLocationResponse)"
    }
}
