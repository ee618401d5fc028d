/*
 * Reads and writes AppVersion as a JSON object keyed name, ios and android, with each value
 * handled by a Moshi adapter fetched once at construction. Reading records the keys it sees in a
 * bitmask. If all three appeared, the constructor is called directly; otherwise a cached
 * reflective constructor takes the mask, so missing fields keep their Kotlin defaults.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AppVersionJsonAdapter(moshi: Moshi) : JsonAdapter<AppVersion>() {
    /**
     * The order fixes the indexes selectName returns: 0 for name, 1 for ios, 2 for android, and -1
     * for any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "ios", "android")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "name")

    private val versionAdapter: JsonAdapter<Version> = moshi.adapter<Version>(Version::class.java,
            emptySet(), "ios")

    @Volatile
    private var constructorRef: Constructor<AppVersion>? = null

    override fun fromJson(reader: JsonReader): AppVersion {
        var name: String? = null
        var ios: Version? = null
        var android: Version? = null
        // All bits start set, and each key read clears its own bit (name bit 0, ios bit 1, android
        // bit 2). A bit still set at the end means that parameter takes its default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> {
                // A JSON null here throws instead of falling back to the default.
                name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                mask = mask and 0xfffffffe.toInt()
            }
            1 -> {
                ios = versionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ios", "ios",
                        reader)
                mask = mask and 0xfffffffd.toInt()
            }
            2 -> {
                android = versionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("android",
                        "android", reader)
                mask = mask and 0xfffffffb.toInt()
            }
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // Equal only when bits 0 to 2 are all cleared, meaning every key was read, so none of the
        // casts below can meet null.
        return if (mask == 0xfffffff8.toInt()) {
            AppVersion(
                name = name as String,
                ios = ios as Version,
                android = android as Version
            )
        } else {
            // Example: input with only name leaves mask 0xfffffffe, so the constructor Kotlin
            // keeps for default arguments builds ios and android from Version(). It is cached in
            // constructorRef after the first lookup, and the trailing null fills its marker
            // parameter.
            val localConstructor: Constructor<AppVersion>? = constructorRef
            if (localConstructor == null) {
                val constructor = AppVersion::class.java.getDeclaredConstructor(String::class.java,
                        Version::class.java, Version::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
                constructor
            } else {
                localConstructor
            }.newInstance(name, ios, android, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: AppVersion?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("ios")
        versionAdapter.toJson(writer, value.ios)
        writer.name("android")
        versionAdapter.toJson(writer, value.android)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AppVersion)"
}
