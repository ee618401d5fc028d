/*
 * Reads and writes RawUser.GeoCountry as a JSON object with a name string and a geocity string
 * list stored in geoCities. Both keys reject an explicit null while reading. fromJson tracks
 * present keys in a two-bit mask and uses the direct constructor when both appear, or else a
 * cached reflective defaults constructor. toJson writes name, then geocity.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RawUser_GeoCountryJsonAdapter(moshi: Moshi) : JsonAdapter<RawUser.GeoCountry>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "geocity")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name",
    )
    private val geoCitiesAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            String::class.java,
        ),
        emptySet(),
        "geoCities",
    )
    @Volatile
    private var constructorRef: Constructor<RawUser.GeoCountry>? = null
    override fun fromJson(reader: JsonReader): RawUser.GeoCountry {
        reader.beginObject()
        var name: String? = null
        var geoCities: List<String>? = null
        // Each set bit marks a constructor parameter that keeps its default value.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null name throws, so when the key was read, name holds a value
                    // and the later name!! holds.
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    geoCities = geoCitiesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("geoCities", "geocity", reader)
                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC (-4) means both keys were read. With geocity absent the mask is 0xFFFFFFFD;
        // geoCities stays null and is passed with bit value 2 set, so the constructor substitutes
        // its default.
        return if (mask0 == 0xFFFFFFFC.toInt()) {
            RawUser.GeoCountry(
                name = name!!,
                geoCities = geoCities!!,
            )
        } else {
            @Suppress("UNCHECKED_CAST", "RedundantSuppression")
            val localConstructor: Constructor<RawUser.GeoCountry> =
                constructorRef ?: run {
                    // Parameter types are name, geoCities, the int mask and the marker; this
                    // lookup runs only while constructorRef is still null.
                    RawUser.GeoCountry::class.java.getDeclaredConstructor(
                        String::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
                }
            // A null name or geoCities reaches here only when its key was absent, and its set mask
            // bit has the constructor replace it with the default.
            localConstructor.newInstance(
                name,
                geoCities,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: RawUser.GeoCountry?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("geocity")
        geoCitiesAdapter.toJson(writer, value.geoCities)
        writer.endObject()
    }

    /**
     * Capacity 40 equals the 21 + 18 + 1 characters appended.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RawUser.GeoCountry").append(')')
    }
}
