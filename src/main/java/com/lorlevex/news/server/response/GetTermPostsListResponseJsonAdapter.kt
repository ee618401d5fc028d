/*
 * Maps GetTermPostsListResponse to and from a JSON object with the keys version, current_page,
 * total_pages and articles. One int adapter serves the three numbers, and a list adapter built
 * from a parameterized List of RawPost type handles articles. Reading clears one mask bit per key
 * seen. A full set goes to the constructor directly, and any gap goes through a cached reflective
 * constructor that fills in defaults.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import java.lang.reflect.Constructor

public class GetTermPostsListResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<GetTermPostsListResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("version", "current_page", "total_pages", "articles")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "version")

    /**
     * The parameterized type carries the RawPost element type into Moshi's lookup of the list
     * adapter.
     */
    private val listOfRawPostAdapter: JsonAdapter<List<GetTopPostsListResponse.RawPost>> =
        moshi.adapter<List<GetTopPostsListResponse.RawPost>>(Types.newParameterizedType(
            List::class.java,
            GetTopPostsListResponse.RawPost::class.java),
        emptySet(), "articles")

    @Volatile
    private var constructorRef: Constructor<GetTermPostsListResponse>? = null

    override fun fromJson(reader: JsonReader): GetTermPostsListResponse {
        // These zeros are placeholders only. If a key is missing, its bit stays set and the
        // constructor substitutes the declared default, so an absent version becomes 1, not 0.
        var version: Int? = 0
        var currentPage: Int? = 0
        var totalPages: Int? = 0
        var articles: List<GetTopPostsListResponse.RawPost>? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> {
                // A JSON null for any of the four fields throws, naming both the Kotlin property
                // and the JSON key, rather than applying the default.
                version = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("version", "version", reader)
                mask = mask and 0xfffffffe.toInt()
            }
            1 -> {
                currentPage = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("currentPage", "current_page", reader)
                mask = mask and 0xfffffffd.toInt()
            }
            2 -> {
                totalPages = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("totalPages", "total_pages", reader)
                mask = mask and 0xfffffffb.toInt()
            }
            3 -> {
                articles = listOfRawPostAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("articles", "articles", reader)
                mask = mask and 0xfffffff7.toInt()
            }
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // Example: {"current_page":2,"total_pages":5,"articles":[]} clears bits 1 to 3 and leaves
        // 0xfffffff1. That is not 0xfffffff0, so the reflective constructor runs with bit 0 still
        // set and version becomes 1.
        return if (mask == 0xfffffff0.toInt()) {
            GetTermPostsListResponse(
                version = version as Int,
                currentPage = currentPage as Int,
                totalPages = totalPages as Int,
                articles = articles as List<GetTopPostsListResponse.RawPost>
            )
        } else {
            val localConstructor: Constructor<GetTermPostsListResponse>? = constructorRef
            if (localConstructor == null) {
                // The parameter list mirrors the four properties, followed by the int mask and the
                // marker, which is why null is passed last.
                val constructor = GetTermPostsListResponse::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, List::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
                constructor
            } else {
                localConstructor
            }.newInstance(version, currentPage, totalPages, articles, mask, null)
        }
    }

    /**
     * All four keys are always written in declaration order, regardless of which keys the input
     * contained.
     */
    override fun toJson(writer: JsonWriter, value: GetTermPostsListResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("version")
        intAdapter.toJson(writer, value.version)
        writer.name("current_page")
        intAdapter.toJson(writer, value.currentPage)
        writer.name("total_pages")
        intAdapter.toJson(writer, value.totalPages)
        writer.name("articles")
        listOfRawPostAdapter.toJson(writer, value.articles)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GetTermPostsListResponse)"
}
