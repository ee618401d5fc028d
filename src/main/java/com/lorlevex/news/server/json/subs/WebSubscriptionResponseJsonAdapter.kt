/*
 * Converts WebSubscriptionResponse to and from JSON with Moshi. fromJson matches the status and
 * data keys against options and records in a bit mask which ones appeared. It then builds the
 * object with the plain constructor, or with Kotlin's default-argument constructor when a key was
 * absent; that constructor is found by reflection and kept in constructorRef. toJson writes both
 * keys back and passes the nested map to the adapter Moshi resolves for it.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WebSubscriptionResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebSubscriptionResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status", "data")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "status")

    /**
     * Resolved for Map<String, Map<String, SubsData>>, so each inner value is read and written by
     * the SubsData adapter this Moshi instance provides.
     */
    private val mapOfStringMapOfStringSubsDataAdapter: JsonAdapter<Map<String, Map<String,
            WebSubscriptionResponse.SubsData>>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(Map::class.java, String::class.java,
                WebSubscriptionResponse.SubsData::class.java)), emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<WebSubscriptionResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "WebSubscriptionResponse" + ")"

    override fun fromJson(reader: JsonReader): WebSubscriptionResponse {
        var status: String? = null
        var data: Map<String, Map<String, WebSubscriptionResponse.SubsData>>? = null
        // Each cleared bit marks a property that was read; set bits take the constructor defaults
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for any other key; a key seen
            // twice keeps its last value.
            when (reader.selectName(this.options)) {
                0 -> {
                    status = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    data =
                        this.mapOfStringMapOfStringSubsDataAdapter.fromJson(reader)?:throw Util.unexpectedNull("data_", "data",
                            reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both keys read means -1 with bits 0 and 1 cleared, which is 0xfffffffc, so data is
        // non-null here and the cast holds.
        if (mask0 == 0xfffffffc.toInt()) {
            return WebSubscriptionResponse(
                status = status,
                data = data as Map<String, Map<String, WebSubscriptionResponse.SubsData>>
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<WebSubscriptionResponse> =
                this.constructorRef ?: WebSubscriptionResponse::class.java.getDeclaredConstructor(String::class.java,Map::class.java,Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(status, data, mask0, null,)
        }
    }

    override fun toJson(writer: JsonWriter, value: WebSubscriptionResponse?) {
        // A null value throws instead of writing JSON null.
        if (value === null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        this.nullableStringAdapter.toJson(writer, value.status)
        writer.name("data")
        this.mapOfStringMapOfStringSubsDataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
