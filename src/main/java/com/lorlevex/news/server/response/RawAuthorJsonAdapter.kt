/*
 * Reads and writes RawAuthor as a JSON object of one numeric "id" and fifteen string keys.
 * fromJson walks the object once, keeps each recognized value in a local and clears one bit of
 * mask0 per key seen. It then calls RawAuthor's primary constructor when all sixteen keys were
 * present, or otherwise the reflective default-filling constructor, which it caches in
 * constructorRef. toJson writes every key back in options order. Adding a property means updating
 * options, a when branch and its bit, the full mask constant, both constructor calls and toJson
 * together.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RawAuthorJsonAdapter(moshi: Moshi): JsonAdapter<RawAuthor>() {
    /**
     * Each name's position here is the index selectName returns and the bit fromJson clears, from
     * "id" at 0 with bit 1 to "page_link" at 15 with bit 0x8000.
     */
    private val options: com.squareup.moshi.JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "bio",
        "first_name",
        "last_name",
        "title",
        "email",
        "organization",
        "website",
        "gplus",
        "twitter_ID",
        "show_twitter",
        "facebook",
        "avatar_url",
        "photo_url",
        "page_link"
    )

    /**
     * Adapter for primitive long, used only for "id".
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(java.lang.Long.TYPE, emptySet(), "id")
    /**
     * One adapter serves the fifteen string keys and returns null for a JSON null; "name" only
     * labels lookup errors.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    // Cached synthetic constructor that fills in default values for absent properties.
    @Volatile
    private var constructorRef: Constructor<RawAuthor>? = null

    override fun fromJson(reader: com.squareup.moshi.JsonReader): RawAuthor {
        // Stays 0, matching RawAuthor's default id, until an "id" key is read.
        var authorId: Long = 0
        reader.beginObject()

        var name: String? = null
        var bio: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var jobTitle: String? = null
        var email: String? = null
        var organization: String? = null
        var website: String? = null
        var gplus: String? = null
        var twitterId: String? = null
        var showTwitter: String? = null
        var facebook: String? = null
        var avatarUrl: String? = null
        var photoUrl: String? = null
        var pageLink: String? = null
        // All bits set means every key is still missing. A duplicate key overwrites its local and
        // leaves its bit cleared.
        var mask0 = -1

        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    // A null from the long adapter becomes an exception naming the id property and
                    // key instead of being stored.
                    authorId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    bio = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    firstName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    lastName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    // The "title" key is kept in jobTitle here and passed in the title position of
                    // RawAuthor.
                    jobTitle = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    email = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    organization = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    website = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    gplus = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    twitterId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    showTwitter = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    facebook = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    avatarUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    photoUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    pageLink = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so the name is skipped before
                    // its value, nested values included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -65536 is -1 with bits 0 to 15 cleared, meaning all sixteen keys arrived. If only "id"
        // and "name" arrived, mask0 is -4, so the else branch runs and bits 2 to 15 make bio
        // through page_link take their null defaults.
        if (mask0 == -65536) {
            // Arguments are positional, so their order must follow RawAuthor's property order.
            return RawAuthor(
                authorId,
                name,
                bio,
                firstName,
                lastName,
                jobTitle,
                email,
                organization,
                website,
                gplus,
                twitterId,
                showTwitter,
                facebook,
                avatarUrl,
                photoUrl,
                pageLink
            )
        } else {
            // The lookup needs the sixteen property types in order plus the Int mask and the
            // marker type, or getDeclaredConstructor throws. The @Volatile field lets a
            // constructor found by one thread be seen by others, and concurrent first calls only
            // store equal values.
            val localConstructor: Constructor<RawAuthor> = this.constructorRef
                ?: RawAuthor::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter. Only the bits for the sixteen
            // parameters are consulted, so the upper set bits of mask0 have no effect.
            return localConstructor.newInstance(
                authorId,
                name,
                bio,
                firstName,
                lastName,
                jobTitle,
                email,
                organization,
                website,
                gplus,
                twitterId,
                showTwitter,
                facebook,
                avatarUrl,
                photoUrl,
                pageLink,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: RawAuthor?) {
        // A nullable RawAuthor needs the nullSafe wrapper named in the message.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Keys are written in options order. A null string property appears as a null value or not
        // at all, depending on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("bio")
        stringAdapter.toJson(writer, value.bio)
        writer.name("first_name")
        stringAdapter.toJson(writer, value.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value.lastName)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("organization")
        stringAdapter.toJson(writer, value.organization)
        writer.name("website")
        stringAdapter.toJson(writer, value.website)
        writer.name("gplus")
        stringAdapter.toJson(writer, value.gplus)
        writer.name("twitter_ID")
        stringAdapter.toJson(writer, value.twitterId)
        writer.name("show_twitter")
        stringAdapter.toJson(writer, value.showTwitter)
        writer.name("facebook")
        stringAdapter.toJson(writer, value.facebook)
        writer.name("avatar_url")
        stringAdapter.toJson(writer, value.avatarUrl)
        writer.name("photo_url")
        stringAdapter.toJson(writer, value.photoUrl)
        writer.name("page_link")
        stringAdapter.toJson(writer, value.pageLink)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RawAuthor)"
    }
}
