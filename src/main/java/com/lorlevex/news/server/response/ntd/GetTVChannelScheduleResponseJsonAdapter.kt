/*
 * Converts GetTVChannelScheduleResponse to and from a JSON object keyed "channel_id" and
 * "timetable", using a String adapter and a List<RawTimeTableItem> adapter from Moshi. fromJson
 * scans keys in any order, skips unknown ones, and clears one mask bit for each property it finds.
 * If both properties arrived it calls the primary constructor directly. Otherwise it passes the
 * mask to Kotlin's default-argument constructor, which is looked up once by reflection and cached,
 * so each absent property takes its declared default. toJson always writes both keys in
 * declaration order.
 */
package com.lorlevex.news.server.response.ntd

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetTVChannelScheduleResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<GetTVChannelScheduleResponse>() {
    private val options: JsonReader.Options
    private val channelIdAdapter: JsonAdapter<String>
    private val timetableAdapter: JsonAdapter<List<RawTimeTableItem>>
    @Volatile
    private var cachedConstructor: Constructor<GetTVChannelScheduleResponse>? = null

    init {
        // Indexes 0 and 1 here must line up with the when branches in fromJson.
        this.options = JsonReader.Options.of(*arrayOf("channel_id", "timetable"))
        this.channelIdAdapter = moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "channelId"
        )
        this.timetableAdapter =
            moshi.adapter<List<RawTimeTableItem>>(
                Types.newParameterizedType(
                    MutableList::class.java,
                    RawTimeTableItem::class.java
                ), emptySet(), "timetable"
            )
    }

    override fun fromJson(reader: JsonReader): GetTVChannelScheduleResponse {
        // Each cleared bit marks a property that was present in the JSON.
        var localMask = -1
        // A null here only means "not seen"; the mask, not these values, decides whether defaults
        // apply.
        var channelId: String? = null
        var timetable: List<RawTimeTableItem>? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws a JsonDataException that names both the
                    // property and the JSON key.
                    channelId = this.channelIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "channelId",
                            "channel_id",
                            reader
                        )
                    localMask = localMask and -2
                }
                1 -> {
                    timetable = this.timetableAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "timetable",
                            "timetable",
                            reader
                        )
                    // Clears bit 1, so with both keys present the mask ends at -1 and -2 and -3 =
                    // -4.
                    localMask = localMask and -3
                }
            }
        }

        reader.endObject()
        val result: GetTVChannelScheduleResponse
        // Example: if only "timetable" is present, the mask is -1 and -3 = -3. Bit 0 is still set,
        // so this branch is skipped and channelId takes its default.
        if (localMask == -4) {
            result = GetTVChannelScheduleResponse(
                channelId as String,
                timetable as List<RawTimeTableItem>
            )
        } else {
            // Missing properties take their defaults through the synthetic constructor.
            var constructor: Constructor<GetTVChannelScheduleResponse>? =
                this.cachedConstructor
            if (constructor == null) {
                // The signature is the two properties followed by the int mask and Kotlin's
                // DefaultConstructorMarker.
                constructor = GetTVChannelScheduleResponse::class.java.getDeclaredConstructor(
                    String::class.java,
                    MutableList::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.cachedConstructor = constructor
            }

            // The trailing null fills the marker slot.
            result = constructor.newInstance(channelId, timetable, localMask, null)
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value: GetTVChannelScheduleResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("channel_id")
            this.channelIdAdapter.toJson(writer, value.channelId)
            writer.name("timetable")
            this.timetableAdapter.toJson(writer, value.timetable)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GetTVChannelScheduleResponse)"
    }
}
