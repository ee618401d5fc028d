/*
 * Decodes a content node JSON object into RawContentItem, recursing into its children, and encodes
 * it back under the same seven keys. fromJson records in a bitmask which keys appeared, rejects a
 * JSON null for any known key and skips unknown keys. A complete object goes through the normal
 * constructor, and a partial one goes through the cached synthetic constructor, which fills the
 * absent fields with the data class defaults. The single string adapter serves all six string
 * fields.
 */
package com.lorlevex.news.server.response

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RawContentItemJsonAdapter(moshi: Moshi) : JsonAdapter<RawContentItem>() {
    /**
     * Each name's index here must match its when branch in fromJson; "src" maps to the source
     * property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "text", "href", "src", "width", "height", "children")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * Elements use this same type, so Moshi resolves an adapter for them and nested children
     * decode through this adapter again, to any depth.
     */
    private val childrenAdapter: JsonAdapter<List<RawContentItem>> = moshi.adapter(Types.newParameterizedType(List::class.java, RawContentItem::class.java), emptySet(), "children")

    @Volatile
    private var constructorRef: Constructor<RawContentItem>? = null

    override fun fromJson(reader: JsonReader): RawContentItem {
        // All bits start set, and each key read clears its bit, for example -2 is ~1 and -65 is
        // ~64; seven reads leave -128.
        var mask0 = -1
        var type: String? = null
        var text: String? = null
        var href: String? = null
        var source: String? = null
        var width: String? = null
        var height: String? = null
        var children: List<RawContentItem>? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = this.stringAdapter.fromJson(reader)
                    // Every field is non-null, so an explicit JSON null throws; the bit is cleared
                    // only after a successful read, so an absent key still gets its default.
                    if (type == null) {
                        throw com.squareup.moshi.internal.Util.missingProperty("type", "type", reader)
                    }
                    mask0 = mask0 and -2
                }
                1 -> {
                    text = this.stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw com.squareup.moshi.internal.Util.missingProperty("text", "text", reader)
                    }
                    mask0 = mask0 and -3
                }
                2 -> {
                    href = this.stringAdapter.fromJson(reader)
                    if (href == null) {
                        throw com.squareup.moshi.internal.Util.missingProperty("href", "href", reader)
                    }
                    mask0 = mask0 and -5
                }
                3 -> {
                    source = this.stringAdapter.fromJson(reader)
                    if (source == null) {
                        throw com.squareup.moshi.internal.Util.missingProperty("source", "src", reader)
                    }
                    mask0 = mask0 and -9
                }
                4 -> {
                    width = this.stringAdapter.fromJson(reader)
                    if (width == null) {
                        throw com.squareup.moshi.internal.Util.missingProperty("width", "width", reader)
                    }
                    mask0 = mask0 and -17
                }
                5 -> {
                    height = this.stringAdapter.fromJson(reader)
                    if (height == null) {
                        throw com.squareup.moshi.internal.Util.missingProperty("height", "height", reader)
                    }
                    mask0 = mask0 and -33
                }
                6 -> {
                    children = this.childrenAdapter.fromJson(reader)
                    if (children == null) {
                        throw com.squareup.moshi.internal.Util.missingProperty("children", "children", reader)
                    }
                    mask0 = mask0 and -65
                }
                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }

        reader.endObject()
        // With {"type":"p","text":"hi"}, the mask is -1 & -2 & -3 = -4, so href, source, width and
        // height become "" and children becomes an empty list.
        return if (mask0 == -128) {
            RawContentItem(type as String, text as String, href as String, source as String, width as String, height as String, children as List<RawContentItem>)
        } else {
            // Some fields were absent: the synthetic constructor fills in their defaults.
            val localConstructor: Constructor<RawContentItem> = this.constructorRef ?: RawContentItem::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType, com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(type, text, href, source, width, height, children, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, rawContentItem: RawContentItem?) {
        // Null input throws instead of writing JSON null; nullSafe() wraps the adapter to allow
        // it.
        if (rawContentItem == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        this.stringAdapter.toJson(writer, rawContentItem.type)
        writer.name("text")
        this.stringAdapter.toJson(writer, rawContentItem.text)
        writer.name("href")
        this.stringAdapter.toJson(writer, rawContentItem.href)
        writer.name("src")
        this.stringAdapter.toJson(writer, rawContentItem.source)
        writer.name("width")
        this.stringAdapter.toJson(writer, rawContentItem.width)
        writer.name("height")
        this.stringAdapter.toJson(writer, rawContentItem.height)
        writer.name("children")
        this.childrenAdapter.toJson(writer, rawContentItem.children)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RawContentItem)"
    }
}
