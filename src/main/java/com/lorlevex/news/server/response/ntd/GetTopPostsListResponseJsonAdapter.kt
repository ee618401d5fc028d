/*
 * Maps GetTopPostsListResponse to a JSON object with "version" and "sections", the latter stored
 * in the rawSections property, using Moshi adapters for Int and for List<RawSection>. fromJson
 * walks the keys, skips unknown ones, rejects explicit nulls, and tracks found properties in a
 * bitmask. A complete object goes through the primary constructor. A partial one goes through
 * Kotlin's default-argument constructor, which is found by reflection once and cached. toJson
 * writes both properties back under their JSON names.
 */
package com.lorlevex.news.server.response.ntd

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetTopPostsListResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<GetTopPostsListResponse>() {
    private val options: JsonReader.Options
    /**
     * Int::class.java is the primitive int type, so this adapter decodes JSON numbers into
     * non-null ints.
     */
    private val versionAdapter: JsonAdapter<Int>
    private val sectionsAdapter: JsonAdapter<List<GetTopPostsListResponse.RawSection>>
    @Volatile
    private var cachedConstructor: Constructor<GetTopPostsListResponse>? = null

    init {
        this.options = JsonReader.Options.of(*arrayOf("version", "sections"))
        this.versionAdapter = moshi.adapter<Int>(
            Int::class.java,
            emptySet(), "version"
        )
        this.sectionsAdapter =
            moshi.adapter<List<GetTopPostsListResponse.RawSection>>(
                Types.newParameterizedType(
                    MutableList::class.java,
                    GetTopPostsListResponse.RawSection::class.java
                ), emptySet(), "rawSections"
            )
    }

    override fun fromJson(reader: JsonReader): GetTopPostsListResponse {
        // Starts at 0 rather than null because the reflective constructor takes a primitive int,
        // and newInstance cannot unbox a null into it. When "version" is absent, the mask makes
        // the constructor ignore this 0.
        var version: Int? = 0
        reader.beginObject()
        var rawSections: List<GetTopPostsListResponse.RawSection>? = null
        // Each cleared bit marks a property that was present in the JSON.
        var localMask = -1

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // "version" is both the property name and the JSON key, hence the repeated
                    // argument.
                    version = this.versionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "version",
                            "version",
                            reader
                        )
                    localMask = localMask and -2
                }
                1 -> {
                    // The property is rawSections but the JSON key is "sections", and the error
                    // names both.
                    rawSections = this.sectionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "rawSections",
                            "sections",
                            reader
                        )
                    localMask = localMask and -3
                }
            }
        }

        reader.endObject()
        val result: GetTopPostsListResponse
        // -4 means bits 0 and 1 were both cleared: -1 and -2 and -3.
        if (localMask == -4) {
            result = GetTopPostsListResponse(
                version as Int,
                rawSections as List<GetTopPostsListResponse.RawSection>
            )
        } else {
            // Missing properties take their defaults through the synthetic constructor.
            var constructor: Constructor<GetTopPostsListResponse>? =
                cachedConstructor
            if (constructor == null) {
                // Integer.TYPE is primitive int, matching the non-null version parameter.
                constructor = GetTopPostsListResponse::class.java.getDeclaredConstructor(
                    Integer.TYPE,
                    MutableList::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.cachedConstructor = constructor
            }

            // Example: if only "sections" is present, the mask is -3. Bit 0 stays set, so version
            // takes its declared default.
            result = constructor.newInstance(version, rawSections, localMask, null)
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value: GetTopPostsListResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("version")
            this.versionAdapter.toJson(writer, value.version)
            writer.name("sections")
            this.sectionsAdapter.toJson(writer, value.rawSections)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GetTopPostsListResponse)"
    }
}
