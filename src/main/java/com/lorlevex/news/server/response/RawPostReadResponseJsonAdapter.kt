/*
 * Converts a RawPostReadResponse to and from a JSON object with the keys status and data. fromJson
 * reads each key through its own adapter and hands the data value to the RawPostRead adapter
 * obtained from Moshi. It skips unknown keys, then copies only the keys that appeared onto a new
 * RawPostReadResponse, so absent ones keep their defaults. toJson writes status and then data, and
 * rejects a null value.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RawPostReadResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RawPostReadResponse>() {
    /**
     * Index 0 is status and 1 is data, and the when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status",
            "data",)
    private val statusAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java,
            emptySet(),
            "status",
    )
    /**
     * The nested data object is delegated to whichever adapter Moshi resolves for RawPostRead.
     */
    private val postReadAdapter: JsonAdapter<RawPostRead> = moshi.adapter(
            RawPostRead::class.java,
            emptySet(),
            "postRead",
    )

    override fun fromJson(reader: JsonReader): RawPostReadResponse {
        // locals for parsing
        var status: String? = null
        var status_isSet = false
        var postRead: RawPostRead? = null
        // These flags let an explicit JSON null for status or data still replace the field, which
        // an absent key does not do.
        var postRead_isSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {  // status: may be null or absent.
                    status = statusAdapter.fromJson(reader)
                    status_isSet = true
                }
                1 -> {  // postRead: may be null or absent.
                    postRead = postReadAdapter.fromJson(reader)
                    postRead_isSet = true
                }
                -1 -> {  // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // create result from locals
        val returned = RawPostReadResponse()
        // Values that were not present keep the field's default.
        if (status_isSet) {
            returned.status = status
        }
        if (postRead_isSet) {
            returned.postRead = postRead
        }
        return returned
    }

    override fun toJson(writer: JsonWriter, value: `RawPostReadResponse`?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value.status,)
        writer.name("data")
        postReadAdapter.toJson(writer, value.postRead,)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RawPostReadResponse)"
}
