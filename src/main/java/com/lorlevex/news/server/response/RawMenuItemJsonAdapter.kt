/*
 * Decodes a menu item JSON object into RawMenuItem and encodes it back under the same six keys.
 * fromJson uses a bitmask to track which keys appeared, rejects JSON nulls for known keys and
 * skips unknown keys. It calls the normal constructor when every key is present and otherwise
 * calls the reflectively cached synthetic constructor, so the missing fields take the data class
 * defaults.
 */
package com.lorlevex.news.server.response

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RawMenuItemJsonAdapter(moshi: Moshi) : JsonAdapter<RawMenuItem>() {
    /**
     * The index of each name is what selectName returns and must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "type", "template", "url", "avatar")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<RawMenuItem>? = null

    override fun fromJson(reader: JsonReader): RawMenuItem {
        // This starts at 0 because an absent id still fills the synthetic constructor's primitive
        // int parameter, where null would fail; the mask makes that constructor use the default.
        var id: Int? = 0
        // Bit n stays set while key n is unseen; reading all six keys leaves -64.
        var mask0 = -1
        var name: String? = null
        var type: String? = null
        var template: String? = null
        var url: String? = null
        var avatar: String? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = this.intAdapter.fromJson(reader)
                    // A JSON null throws a missing-property error naming both the property and the
                    // JSON key, rather than producing an item with a null field.
                    if (id == null) {
                        throw com.squareup.moshi.internal.Util.missingProperty("id", "id", reader)
                    }
                    mask0 = mask0 and -2
                }
                1 -> {
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw com.squareup.moshi.internal.Util.missingProperty("name", "name", reader)
                    }
                    mask0 = mask0 and -3
                }
                2 -> {
                    type = this.stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw com.squareup.moshi.internal.Util.missingProperty("type", "type", reader)
                    }
                    mask0 = mask0 and -5
                }
                3 -> {
                    template = this.stringAdapter.fromJson(reader)
                    if (template == null) {
                        throw com.squareup.moshi.internal.Util.missingProperty("template", "template", reader)
                    }
                    mask0 = mask0 and -9
                }
                4 -> {
                    url = this.stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw com.squareup.moshi.internal.Util.missingProperty("url", "url", reader)
                    }
                    mask0 = mask0 and -17
                }
                5 -> {
                    avatar = this.stringAdapter.fromJson(reader)
                    if (avatar == null) {
                        throw com.squareup.moshi.internal.Util.missingProperty("avatar", "avatar", reader)
                    }
                    mask0 = mask0 and -33
                }
                -1 -> {
                    // An unmatched name is not consumed by selectName, so it is skipped along with
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }

        reader.endObject()
        // With {"id":5,"name":"Home","url":"/"}, bits 0, 1 and 4 are cleared, giving -20, so type,
        // template and avatar fall back to "".
        return if (mask0 == -64) {
            RawMenuItem(id!!, name as String, type as String, template as String, url as String, avatar as String)
        } else {
            // Some fields were absent: the synthetic constructor fills in their defaults.
            val localConstructor: Constructor<RawMenuItem> = this.constructorRef ?: RawMenuItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(id, name, type, template, url, avatar, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, rawMenuItem: RawMenuItem?) {
        // Null input throws; every non-null item is written with all six keys, so default values
        // appear in the output.
        if (rawMenuItem == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, rawMenuItem.id)
        writer.name("name")
        this.stringAdapter.toJson(writer, rawMenuItem.name)
        writer.name("type")
        this.stringAdapter.toJson(writer, rawMenuItem.type)
        writer.name("template")
        this.stringAdapter.toJson(writer, rawMenuItem.template)
        writer.name("url")
        this.stringAdapter.toJson(writer, rawMenuItem.url)
        writer.name("avatar")
        this.stringAdapter.toJson(writer, rawMenuItem.avatar)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RawMenuItem)"
    }
}
