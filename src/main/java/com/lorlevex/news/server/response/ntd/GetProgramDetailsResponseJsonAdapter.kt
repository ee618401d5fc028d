/*
 * Maps GetProgramDetailsResponse to and from a JSON object with eleven keys, some renamed, such as
 * desc for description and banner_desktop for bannerDesktop. fromJson reads keys in any order,
 * rejects a null value for any known key and skips unknown ones, clearing one mask bit per key it
 * sees. If all eleven keys were seen, it calls the constructor directly. Otherwise it invokes a
 * reflected defaults constructor, cached after the first lookup, which fills in the missing
 * properties. toJson writes every property in the order of the options table, with posts going
 * through a list adapter.
 */
package com.lorlevex.news.server.response.ntd

import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse.RawPost
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetProgramDetailsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetProgramDetailsResponse>() {
    /**
     * The position in this list is the index selectName returns and also the mask bit for that
     * key. For example, desc is index 7, so it clears bit 128.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "version",
        "name",
        "link",
        "banner_desktop",
        "banner_mobile",
        "avatar",
        "desc",
        "full_episodes_term_id",
        "latest_clips_term_id",
        "latest_clips_posts"
    )

    /**
     * id and latestClipsTermId both use this adapter.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.java,
        emptySet(),
        "id"
    )

    /**
     * version and fullEpisodesTermId both use this adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java,
        emptySet(),
        "version"
    )

    /**
     * All six string properties use this adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "name"
    )

    /**
     * The adapter is requested for the parameterized type List<RawPost>, so each element is
     * decoded by whatever adapter Moshi holds for RawPost.
     */
    private val rawPostListAdapter: JsonAdapter<List<RawPost>> =
        moshi.adapter<List<RawPost>>(Types.newParameterizedType(List::class.java,
            RawPost::class.java), emptySet(), "latestClipsPosts")

    @Volatile
    private var constructorRef: Constructor<GetProgramDetailsResponse>? = null

    override fun fromJson(reader: JsonReader): GetProgramDetailsResponse {
        // The numeric fields start at 0 rather than null. On the defaults path, a value for a
        // missing key is passed but ignored, because its bit is still set.
        var id: Long? = 0L
        var version: Int? = 0
        var name: String? = null
        var link: String? = null
        var bannerDesktop: String? = null
        var bannerMobile: String? = null
        var avatar: String? = null
        var description: String? = null
        var fullEpisodesTermId: Int? = 0
        var latestClipsTermId: Long? = 0L
        var latestClipsPosts: List<RawPost>? = null
        reader.beginObject()
        // -1 has every bit set, meaning no key has been seen yet. A duplicate key clears the same
        // bit again and keeps its last value.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                        "version", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link",
                        "link", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    // This key's value and bit 16 come from index 4. The error names both the
                    // property and its JSON key.
                    bannerDesktop = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("bannerDesktop", "banner_desktop", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    bannerMobile = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("bannerMobile", "banner_mobile", reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
                        "avatar", reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    description = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("description", "desc", reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    fullEpisodesTermId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fullEpisodesTermId", "full_episodes_term_id", reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    latestClipsTermId = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("latestClipsTermId", "latest_clips_term_id", reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    // A JSON null for the list throws. An empty array is accepted and yields an
                    // empty list.
                    latestClipsPosts = rawPostListAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("latestClipsPosts", "latest_clips_posts", reader)
                    mask = mask and 1024.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2048 is -1 with bits 0 through 10 cleared, so all eleven keys were present. If only
        // desc is missing, mask is -2048 + 128 = -1920, and the else branch runs.
        if (mask == -2048) {
            return GetProgramDetailsResponse(
                id = id!!,
                version = version!!,
                name = name as String,
                link = link as String,
                bannerDesktop = bannerDesktop as String,
                bannerMobile = bannerMobile as String,
                avatar = avatar as String,
                description = description as String,
                fullEpisodesTermId = fullEpisodesTermId!!,
                latestClipsTermId = latestClipsTermId!!,
                latestClipsPosts = latestClipsPosts as List<RawPost>
            )
        } else {
            // The signature is the eleven property types in declaration order, then the int mask
            // and the marker. That is the shape of Kotlin's default-argument constructor, so any
            // change to the properties must be mirrored here.
            val localConstructor: Constructor<GetProgramDetailsResponse> =
                constructorRef ?:
                GetProgramDetailsResponse::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this@GetProgramDetailsResponseJsonAdapter.constructorRef = it
                    }
            // The null values for absent strings and the list are passed through, and each set
            // mask bit tells the constructor to use that property's default instead. For mask
            // -1920, description becomes the empty string.
            return localConstructor.newInstance(
                id,
                version,
                name,
                link,
                bannerDesktop,
                bannerMobile,
                avatar,
                description,
                fullEpisodesTermId,
                latestClipsTermId,
                latestClipsPosts,
                mask,
                null
            )
        }
    }

    /**
     * Null is refused here; nullSafe() must wrap the adapter to write JSON null.
     */
    override fun toJson(writer: JsonWriter, value: GetProgramDetailsResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("version")
        intAdapter.toJson(writer, value.version)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("link")
        stringAdapter.toJson(writer, value.link)
        writer.name("banner_desktop")
        stringAdapter.toJson(writer, value.bannerDesktop)
        writer.name("banner_mobile")
        stringAdapter.toJson(writer, value.bannerMobile)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("desc")
        stringAdapter.toJson(writer, value.description)
        writer.name("full_episodes_term_id")
        intAdapter.toJson(writer, value.fullEpisodesTermId)
        writer.name("latest_clips_term_id")
        longAdapter.toJson(writer, value.latestClipsTermId)
        writer.name("latest_clips_posts")
        // The whole list is written through the same parameterized adapter that reads it, so posts
        // round-trip with one element adapter.
        rawPostListAdapter.toJson(writer, value.latestClipsPosts)
        writer.endObject()
    }

    /**
     * 47 is only the initial capacity of the builder.
     */
    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("GetProgramDetailsResponse").append(')')
        }
}
