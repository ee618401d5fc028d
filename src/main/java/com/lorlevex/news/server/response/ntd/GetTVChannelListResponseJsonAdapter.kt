/*
 * Reads and writes GetTVChannelListResponse as a JSON object whose only recognised key is
 * "channels", and hands the list itself to a Moshi adapter for List<RawTVChannel>. fromJson
 * matches each key against a prepared options table and records in a bitmask which properties
 * arrived. It then calls either the primary constructor or, when something is missing, Kotlin's
 * default-argument constructor, found by reflection and cached in a volatile field. toJson writes
 * the list back under the same key.
 */
package com.lorlevex.news.server.response.ntd

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetTVChannelListResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetTVChannelListResponse>() {
    /**
     * Key order here fixes the indexes that selectName returns to fromJson, so "channels" is index
     * 0.
     */
    private val options: JsonReader.Options
    private val tvChannelListAdapter: JsonAdapter<List<RawTVChannel>>
    /**
     * Looked up on the first object that lacks a property. It is volatile so other threads see the
     * stored reference, and a race only repeats the lookup.
     */
    @Volatile
    private var cachedConstructor: Constructor<GetTVChannelListResponse>? = null

    init {
        this.options = JsonReader.Options.of(*arrayOf("channels"))
        this.tvChannelListAdapter = moshi.adapter<List<RawTVChannel>>(
            Types.newParameterizedType(
                MutableList::class.java,
                RawTVChannel::class.java
            ), emptySet(), "tvChannelList"
        )
    }

    override fun fromJson(reader: JsonReader): GetTVChannelListResponse {
        // Each cleared bit marks a property that was present in the JSON.
        var localMask = -1
        var tvChannelList: List<RawTVChannel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped along with their value, so extra fields do not fail
                    // the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for "channels" throws here; only a missing key falls back to the
                    // default.
                    tvChannelList = this.tvChannelListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "tvChannelList",
                            "channels",
                            reader
                        )
                    // Clears bit 0, so -1 (all bits set) becomes -2.
                    localMask = localMask and -2
                }
            }
        }
        reader.endObject()
        val result: GetTVChannelListResponse
        if (localMask == -2) {
            result = GetTVChannelListResponse(tvChannelList as List<RawTVChannel>)
        } else {
            // Missing properties take their defaults through the synthetic constructor.
            var constructor: Constructor<GetTVChannelListResponse>? = this.cachedConstructor
            if (constructor == null) {
                constructor = GetTVChannelListResponse::class.java.getDeclaredConstructor(
                    MutableList::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.cachedConstructor = constructor
            }

            // With the key absent the mask is still -1, so bit 0 stays set and the constructor
            // substitutes the declared default for the null list.
            result = constructor.newInstance(tvChannelList, localMask, null)
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value: GetTVChannelListResponse?) {
        if (value == null) {
            // Null values are rejected; callers that need them wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channels")
        this.tvChannelListAdapter.toJson(writer, value.tvChannelList)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GetTVChannelListResponse)"
    }
}
