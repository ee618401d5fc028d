/*
 * Converts GetTopShowsPostsListResponse to and from JSON with Moshi, passing the version to an Int
 * adapter and the sections to a list adapter obtained from the same Moshi instance. While reading,
 * a bitmask records which of the two keys appeared. When both did, the primary constructor is
 * called directly. Otherwise the Kotlin default-argument constructor is found by reflection once,
 * cached, and given the mask so that absent properties take their declared defaults. Writing emits
 * both keys on every call.
 */
package com.lorlevex.news.server.response

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetTopShowsPostsListResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GetTopShowsPostsListResponse>() {

    /**
     * Volatile so a constructor found by one thread is visible to others; if two threads race, the
     * lookup only runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<GetTopShowsPostsListResponse>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of("version", "sections")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "version")

    private val sectionsAdapter: JsonAdapter<List<GetTopShowsPostsListResponse.RawSection>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                GetTopShowsPostsListResponse.RawSection::class.java,
            ),
            emptySet(),
            "sections",
        )

    override fun toString(): String = "GeneratedJsonAdapter(GetTopShowsPostsListResponse)"

    override fun toJson(writer: JsonWriter, value: GetTopShowsPostsListResponse?): Unit = writer.run {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("version")
        intAdapter.toJson(this, value.version)
        name("sections")
        sectionsAdapter.toJson(this, value.sections)
        endObject()
    }

    override fun fromJson(reader: JsonReader) = reader.run {
        var version = 0
        var sections: List<GetTopShowsPostsListResponse.RawSection>? = null
        // A cleared bit marks a property read from JSON; set bits fall back to constructor defaults.
        var mask0 = -1

        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    version = intAdapter.fromJson(this) ?: throw Util.unexpectedNull("version", "version", this)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    sections = sectionsAdapter.fromJson(this) ?: throw Util.unexpectedNull("sections", "sections", this)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Keys other than version and sections are dropped together with their values.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()

        // Starting from -1 (all bits set), reading both keys clears bits 0 and 1, giving binary
        // ...11111100, which is -4; any other value means at least one key was missing.
        if (mask0 == -4) {
            GetTopShowsPostsListResponse(
                version = version,
                sections = sections as List<GetTopShowsPostsListResponse.RawSection>,
            )
        } else {
            val ctor = constructorRef ?: GetTopShowsPostsListResponse::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
            // The trailing null fills the marker parameter that singles out this constructor.
            ctor.newInstance(
                version,
                sections,
                mask0,
                null,
            )
        }
    }
}
