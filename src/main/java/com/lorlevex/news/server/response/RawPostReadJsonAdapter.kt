/*
 * Converts a RawPostRead to and from a JSON object with the keys readCount, myRead, site and id,
 * using Moshi. fromJson reads each recognized key into a local, skips unknown keys together with
 * their values, then builds a default RawPostRead and copies over only what was read, so absent
 * keys leave the object's defaults in place. The two Int fields share one adapter and the two
 * String fields share another, because each pair has the same type. toJson writes the four keys in
 * a fixed order and rejects a null value.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RawPostReadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RawPostRead>() {
    /**
     * The order of names here sets the indexes that selectName returns in fromJson: readCount is
     * 0, myRead 1, site 2 and id 3. Reordering this list without also changing the when branches
     * would send values to the wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "readCount",
            "myRead",
            "site",
            "id",
    )
    /**
     * This adapter also reads and writes myRead, since both fields are Int.
     */
    private val readCountAdapter: JsonAdapter<Int> = moshi.adapter(
            Int::class.javaPrimitiveType!!,
            emptySet(),
            "readCount",
    )
    /**
     * This adapter also reads and writes id, since both fields are String.
     */
    private val siteAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java,
            emptySet(),
            "site",
    )

    override fun fromJson(reader: JsonReader): RawPostRead {
        // locals for parsing
        var readCount: Int? = null
        var myRead: Int? = null
        var site: String? = null
        // The isSet flags record that a key appeared even when its value was JSON null, so an
        // explicit null is still copied onto the result while an absent key is not.
        var site_isSet = false
        var id: String? = null
        var id_isSet = false

        // beginObject requires the next token to open an object, so an array or a bare null here
        // ends in an exception instead of a default result.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {  // readCount: must not be null when present; keeps the default when absent.
                    readCount = readCountAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("readCount", "readCount", reader)
                }
                1 -> {  // myRead: must not be null when present; keeps the default when absent.
                    myRead = readCountAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("myRead", "myRead", reader)
                }
                2 -> {  // site: may be null or absent.
                    site = siteAdapter.fromJson(reader)
                    site_isSet = true
                }
                3 -> {  // id: may be null or absent.
                    id = siteAdapter.fromJson(reader)
                    id_isSet = true
                }
                -1 -> {  // Unknown name, skip it.
                    // selectName leaves an unmatched name unconsumed, so both the name and its
                    // value must be skipped to keep the reader in step for the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // create result from locals
        val returned = RawPostRead()
        // The Int fields use the elvis fallback instead of a flag, because a null local can only
        // mean the key was absent: a present null was already rejected above.
        returned.myRead = myRead ?: returned.myRead
        returned.readCount = readCount ?: returned.readCount
        // Values that were not present keep the field's default.
        if (site_isSet) {
            returned.site = site
        }
        if (id_isSet) {
            returned.id = id
        }
        return returned
    }

    override fun toJson(writer: JsonWriter, value: RawPostRead?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the same order as the options list.
        writer.beginObject()
        writer.name("readCount")
        readCountAdapter.toJson(writer, value.readCount)
        writer.name("myRead")
        readCountAdapter.toJson(writer, value.myRead)
        writer.name("site")
        siteAdapter.toJson(writer, value.site,)
        writer.name("id")
        siteAdapter.toJson(writer, value.id,)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RawPostRead)"
}
