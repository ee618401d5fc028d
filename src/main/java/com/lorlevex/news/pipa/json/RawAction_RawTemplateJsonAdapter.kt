/*
 * Reads and writes RawAction.RawTemplate as a JSON object with the keys id, type, width, height
 * and html. fromJson fills one local per key and clears one bit of a mask for each key it reads.
 * When all five keys were read, it calls the constructor directly; otherwise it calls a reflective
 * constructor that also takes the mask, so the class can apply its declared defaults for the keys
 * that were absent. That reflective constructor is looked up once and kept in a volatile field
 * shared by later calls. toJson always writes all five keys in a fixed order.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

@Suppress("unused")
internal class RawAction_RawTemplateJsonAdapter (moshi: Moshi) :
    JsonAdapter<RawAction.RawTemplate>() {
    /**
     * The position of each key here is the index returned by selectName, so the branches 0 to 4 in
     * fromJson depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "type", "width",
        "height", "html"
    )

    /**
     * Used for id, width and height, whose values may be JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "id"
    )

    /**
     * Used for type and html; fromJson turns a null result from it into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "type"
    )

    /**
     * Volatile so that a constructor stored by one thread is seen by others; if two threads race,
     * both look it up and the last write stays.
     */
    @Volatile
    private var constructorRef: Constructor<RawAction.RawTemplate>? = null

    override fun fromJson(reader: JsonReader): RawAction.RawTemplate {
        var templateId: String? = null
        var templateType: String? = null
        var templateWidth: String? = null
        var templateHeight: String? = null
        var templateHtml: String? = null
        // All bits start set, and reading the key at option index n clears bit n (value 1 shl n);
        // for example, reading only type and html gives -1 and 2.inv() and 16.inv() = -19.
        var mask: Int = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still counts as present and clears the bit, so the
                    // value stays null instead of taking a default.
                    templateId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    templateType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull ("type", "type", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    templateWidth = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    templateHeight = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    templateHtml = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull ("html", "html", reader)
                    mask = mask and 16.inv()
                }
            }
        }

        reader.endObject()

        // -32 is -1 with its low five bits cleared, meaning every key was read; the casts of type
        // and html cannot fail because their branches throw on null.
        return if (mask == -32) {
            RawAction.RawTemplate (
                templateId, templateType as String, templateWidth, templateHeight,
                templateHtml as String
            )
        } else {
            // At least one key was missing, so the constructor taking the five values, an int mask
            // and a marker is used; bits still set tell the class which parameters to default.
            val localConstructor: Constructor<RawAction.RawTemplate> = this.constructorRef
                ?: RawAction.RawTemplate::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { this.constructorRef = it }

            // The trailing null fills the marker parameter.
            localConstructor.newInstance(
                templateId, templateType, templateWidth, templateHeight,
                templateHtml, mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: RawAction.RawTemplate?) {
        // A null value throws instead of writing JSON null; callers that need null support wrap
        // this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("width")
        nullableStringAdapter.toJson(writer, value.width)
        writer.name("height")
        nullableStringAdapter.toJson(writer, value.height)
        writer.name("html")
        stringAdapter.toJson(writer, value.html)
        writer.endObject()
    }

    override fun toString (): String {
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("RawAction.RawTemplate").append(')')
        }
    }
}
