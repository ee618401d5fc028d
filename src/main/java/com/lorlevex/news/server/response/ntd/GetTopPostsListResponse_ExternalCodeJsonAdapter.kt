/*
 * Reads and writes GetTopPostsListResponse.ExternalCode as a JSON object with "width", "height",
 * "link" and "webview", all nullable. One Int adapter serves both dimensions and one String
 * adapter serves both strings. fromJson accepts JSON nulls as values and clears a mask bit for
 * each key it meets. As a result, an explicit null is kept, while a missing key takes its declared
 * default through the cached reflective constructor. toJson writes all four keys in a fixed order.
 */
package com.lorlevex.news.server.response.ntd

import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse.ExternalCode
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetTopPostsListResponse_ExternalCodeJsonAdapter(moshi: Moshi) :
    JsonAdapter<ExternalCode>() {
    private val options: JsonReader.Options
    /**
     * javaObjectType is the boxed Integer, so this adapter can yield null for a JSON null.
     */
    private val intAdapter: JsonAdapter<Int?>
    private val stringAdapter: JsonAdapter<String?>
    @Volatile
    private var cachedConstructor: Constructor<ExternalCode>? = null

    init {
        // The order sets the indexes 0 to 3 used by the when branches in fromJson.
        this.options = JsonReader.Options.of(*arrayOf("width", "height", "link", "webview"))
        this.intAdapter = moshi.adapter<Int?>(
            Int::class.javaObjectType,
            emptySet(), "width"
        )
        this.stringAdapter = moshi.adapter<String?>(
            String::class.java,
            emptySet(), "link"
        )
    }

    override fun fromJson(reader: JsonReader): ExternalCode {
        reader.beginObject()
        // Each cleared bit marks a property that was present in the JSON.
        var localMask = -1
        var width: Int? = null
        var height: Int? = null
        var link: String? = null
        var webView: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // There is no null check here: a JSON null is stored and still clears the bit,
                    // so it overrides the default.
                    width = this.intAdapter.fromJson(reader)
                    localMask = localMask and -2
                }
                1 -> {
                    height = this.intAdapter.fromJson(reader)
                    localMask = localMask and -3
                }
                2 -> {
                    link = this.stringAdapter.fromJson(reader)
                    localMask = localMask and -5
                }
                3 -> {
                    webView = this.stringAdapter.fromJson(reader)
                    // Bits 0 to 3 are cleared by -2, -3, -5 and -9, one per key.
                    localMask = localMask and -9
                }
            }
        }

        reader.endObject()
        val result: ExternalCode
        // -16 is -1 with the low four bits cleared. Example: if only width and link are present,
        // the mask is -1 and -2 and -5 = -6. Bits 1 and 3 stay set, so height and webView take
        // their defaults.
        if (localMask == -16) {
            result = ExternalCode(width, height, link, webView)
        } else {
            // Missing properties take their defaults through the synthetic constructor.
            var constructor: Constructor<ExternalCode>? = this.cachedConstructor
            if (constructor == null) {
                // Boxed Integer parameters match the nullable Int? properties.
                constructor = ExternalCode::class.java.getDeclaredConstructor(
                    Integer::class.java,
                    Integer::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.cachedConstructor = constructor
            }

            result = constructor.newInstance(width, height, link, webView, localMask, null)
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value: ExternalCode?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("width")
            // Null properties are handed to the delegate adapters as nulls rather than skipped.
            this.intAdapter.toJson(writer, value.width)
            writer.name("height")
            this.intAdapter.toJson(writer, value.height)
            writer.name("link")
            this.stringAdapter.toJson(writer, value.link)
            writer.name("webview")
            this.stringAdapter.toJson(writer, value.webView)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GetTopPostsListResponse.ExternalCode)"
    }
}
