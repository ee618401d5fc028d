/*
 * Converts Version objects to and from JSON, tracking in mask0 which of the three keys were read.
 * With all three present, the primary constructor is called. Otherwise a reflectively found
 * default-argument constructor fills each missing field with the default declared in Version.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VersionJsonAdapter(moshi: Moshi) : JsonAdapter<Version>() {
    private val options: JsonReader.Options = JsonReader.Options.of("version", "versioncode",
            "update_option")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "version")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "versioncode")

    @Volatile
    private var constructorRef: Constructor<Version>? = null

    override fun fromJson(reader: JsonReader): Version {
        var constructorRef = this.constructorRef
        var version: String? = null
        // These 0 placeholders fill the int slots of the default-argument constructor call when a
        // key is missing; the mask bit makes that constructor ignore them.
        var versioncode: Int? = 0
        var updateOption: Int? = 0

        reader.beginObject()
        // Bit 0 tracks version, bit 1 versioncode and bit 2 update_option; each bit is cleared
        // when its key is read.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    version = stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    versioncode = intAdapter.fromJson(reader)
                    if (versioncode == null) {
                        throw Util.unexpectedNull("versioncode", "versioncode", reader)
                    }
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    updateOption = intAdapter.fromJson(reader)
                    if (updateOption == null) {
                        throw Util.unexpectedNull("updateOption", "update_option", reader)
                    }
                    mask0 = mask0 and (1 shl 2).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with the low three bits cleared, which means every key was present.
        if (mask0 == 0xfffffff8.toInt()) {
            return Version(
                    version = version as String,
                    versioncode = versioncode as Int,
                    updateOption = updateOption as Int
            )
        }

        // Example: {"version":"1.2"} leaves mask0 = 0xfffffffe, so bits 1 and 2 stay set and the
        // constructor gives versioncode and updateOption their default 0; its parameters are
        // String, two ints, the Int mask and the marker.
        if (constructorRef == null) {
            constructorRef = Version::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType, kotlin.Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        // version may be null here when its key was absent; bit 0 then makes the constructor use
        // the empty-string default.
        return constructorRef!!.newInstance(version, versioncode, updateOption, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: Version?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.name("versioncode")
        intAdapter.toJson(writer, value_.versioncode)
        writer.name("update_option")
        intAdapter.toJson(writer, value_.updateOption)
        writer.endObject()
    }

    override fun toString(): String {
        // 29 is 21 prefix characters, plus 7 for Version, plus one parenthesis.
        return buildString(29) {
            append("GeneratedJsonAdapter(").append("Version").append(')')
        }
    }
}
