/*
 * Decodes one category JSON object into RawCategory and encodes it back under the same six keys.
 * fromJson reads keys in any order, skips unknown ones and records in a bitmask which fields
 * appeared. With all six present it calls the normal constructor; otherwise it calls the Kotlin
 * synthetic default-argument constructor, which is looked up by reflection and cached, so that
 * missing fields take their declared defaults. toJson always writes every key in a fixed order.
 */
package com.lorlevex.news.server.response

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RawCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<RawCategory>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson must follow this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "slug", "name", "link", "parent", "img_url")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "slug")
    /**
     * The element type is the boxed Integer because generic List elements cannot be primitives.
     */
    private val parentAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "parent")

    /**
     * The reflective lookup is costly, so it happens on the first partial object and is reused
     * after that; two threads racing on the first lookup may each do it, and the last write is
     * kept.
     */
    @Volatile
    private var constructorRef: Constructor<RawCategory>? = null

    override fun fromJson(reader: JsonReader): RawCategory {
        // This starts at 0, not null, because an absent id is still passed into the synthetic
        // constructor's primitive int slot, where null would fail; the mask bit tells that
        // constructor to use the default instead.
        var id: Int? = 0
        // All bits start set, and reading field n clears bit n, so a set bit means absent; when
        // all six are read the low six bits are clear and the mask equals -64.
        var mask0 = -1
        var slug: String? = null
        var name: String? = null
        var link: String? = null
        var parent: List<Int>? = null
        var imgUrl: String? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = this.intAdapter.fromJson(reader)
                    if (id == null) {
                        throw com.squareup.moshi.internal.Util.missingProperty("id", "id", reader)
                    }
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // Unlike id and parent, there is no null check here, so a JSON null for slug,
                    // name, link or img_url is passed on as it is read.
                    slug = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    name = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    link = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    parent = this.parentAdapter.fromJson(reader)
                    if (parent == null) {
                        throw com.squareup.moshi.internal.Util.missingProperty("parent", "parent", reader)
                    }
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    imgUrl = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                -1 -> {
                    // selectName does not consume a name it cannot match, so both the name and its
                    // value must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // With {"id":3,"slug":"a"}, bits 0 and 1 are cleared, giving -4, so the reflective path
        // runs and name, link, parent and img_url take their defaults.
        return if (mask0 == -64) {
            // The casts cannot fail here, because a mask of -64 means id and parent were both read
            // and passed their null checks.
            RawCategory(id!!, slug, name, link, parent as List<Int>, imgUrl)
        } else {
            // Some fields were absent: the synthetic constructor fills in their defaults.
            val localConstructor: Constructor<RawCategory> = this.constructorRef ?: RawCategory::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType, com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask goes in as the int argument and the trailing null fills the marker
            // parameter that the synthetic constructor's signature requires.
            localConstructor.newInstance(id, slug, name, link, parent, imgUrl, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, rawCategory: RawCategory?) {
        if (rawCategory == null) {
            // Null input is rejected rather than written as JSON null; nullSafe() wraps the
            // adapter to allow it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, rawCategory.categoryId)
        writer.name("slug")
        this.stringAdapter.toJson(writer, rawCategory.categorySlug)
        writer.name("name")
        this.stringAdapter.toJson(writer, rawCategory.categoryName)
        writer.name("link")
        this.stringAdapter.toJson(writer, rawCategory.categoryLink)
        writer.name("parent")
        this.parentAdapter.toJson(writer, rawCategory.parentIds)
        writer.name("img_url")
        this.stringAdapter.toJson(writer, rawCategory.imgUrl)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RawCategory)"
    }
}
