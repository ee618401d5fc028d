/*
 * Converts between JSON objects and RawPostDetailsJsonData with Moshi, mapping snake_case keys
 * onto the model's properties. Child adapters are created once from the supplied Moshi and shared
 * by every key that has the same value type. fromJson first reads keys into local variables,
 * matching each name by its position in options. Only after the whole object is consumed does it
 * copy those values onto a freshly built instance, so absent keys keep that instance's defaults.
 * toJson writes the same 25 keys that options lists, in the same order and through the same child
 * adapters.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RawPostDetailsJsonDataJsonAdapter
    (moshi: Moshi) : JsonAdapter<RawPostDetailsJsonData>() {
    // selectName returns the index of the matched name in this list, so this order must stay
    // aligned with the numbered branches in fromJson; inserting a key shifts every later index
    // (for example, "featured_video_url" is currently 23).
    private val options: JsonReader.Options = JsonReader.Options.of("categories",
        "terms", "content", "featured_image_caption", "share_image",
        "primary_cat_id", "primary_cat_name", "related_posts",
        "most_viewed_posts", "countries", "enable_comment", "no_ads",
        "no_recommendation", "recommended_posts", "id", "link", "title",
        "publish_date", "updated_date", "author", "authors", "thumbnail",
        "thumbnail_small", "featured_video_url", "featured_video_duration")

    // Reads both "categories" and "countries", which share the element type.
    private val categoriesAdapter: JsonAdapter<List<RawCategory>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            RawCategory::class.java), emptySet(), "categories")

    private val contentAdapter: JsonAdapter<List<RawContentItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            RawContentItem::class.java), emptySet(), "content")

    // Shared by every key whose JSON value may be null: featured_image_caption, share_image,
    // primary_cat_name, title and thumbnail_small.
    private val featuredImageCaptionAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(),
        "featuredImageCaption")

    private val primaryCatIdAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "primaryCatId")

    // Serves related_posts, most_viewed_posts and recommended_posts, which all hold lists of
    // RawPostRecommended.
    private val relatedPostsAdapter: JsonAdapter<List<RawPostRecommended>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            RawPostRecommended::class.java), emptySet(), "relatedPosts")

    private val termsAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "terms")

    // Serves the three flags enable_comment, no_ads and no_recommendation.
    private val enableCommentAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "enableComment")

    // Serves id, publish_date and updated_date, each read and written as a Long.
    private val idAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")

    // Serves link, thumbnail, featured_video_url and featured_video_duration, where fromJson
    // throws on a JSON null instead of storing it.
    private val linkAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "link")

    // Has the same element type as authorListAdapter but is a separate instance: "author" accepts
    // JSON null, while "authors" throws on it.
    private val authorAdapter: JsonAdapter<List<RawAuthor>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            RawAuthor::class.java), emptySet(), "author")

    private val authorListAdapter: JsonAdapter<List<RawAuthor>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            RawAuthor::class.java), emptySet(), "authorList")

    // The capacity 44 is the exact length: 21 characters for "GeneratedJsonAdapter(", 22 for the
    // class name and 1 for the closing parenthesis.
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("RawPostDetailsJsonData")
        append(')')
    }

    // A null local means the key was not seen, so keys that may carry JSON null need a separate
    // _set flag to tell an explicit null from absence. A repeated key overwrites the earlier
    // local, so the last occurrence wins.
    override fun fromJson(reader: JsonReader): RawPostDetailsJsonData {
        var categories: List<RawCategory>? = null
        var terms: List<String>? = null
        var content: List<RawContentItem>? = null
        var featuredImageCaption: String? = null
        var featuredImageCaption_set = false
        var shareImage: String? = null
        var shareImage_set = false
        var primaryCatId: Int? = null
        var primaryCatName: String? = null
        var primaryCatName_set = false
        var relatedPosts: List<RawPostRecommended>? = null
        var mostViewedPosts: List<RawPostRecommended>? = null
        var countries: List<RawCategory>? = null
        var enableComment: Boolean? = null
        var noAds: Boolean? = null
        var noRecommendation: Boolean? = null
        var recommendedPosts: List<RawPostRecommended>? = null
        var id: Long? = null
        var link: String? = null
        var title: String? = null
        var title_set = false
        var publishDate: Long? = null
        var updatedDate: Long? = null
        var author: List<RawAuthor>? = null
        var author_set = false
        var authorList: List<RawAuthor>? = null
        var thumbnail: String? = null
        var thumbnailSmall: String? = null
        var thumbnailSmall_set = false
        var featuredVideoUrl: String? = null
        var featuredVideoDuration: String? = null
        // beginObject rejects any token other than an object start, so an array or primitive here
        // fails before any key is read.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed whole, including nested values, so the reader
                    // stays positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a key that must not be null aborts parsing with the
                    // exception built by Util.unexpectedNull, which names both the property and
                    // the JSON key.
                    categories = categoriesAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("categories", "categories",
                                reader)
                }
                1 -> {
                    terms = termsAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("terms", "terms", reader)
                }
                2 -> {
                    content = contentAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("content", "content", reader)
                }
                3 -> {
                    featuredImageCaption =
                        featuredImageCaptionAdapter.fromJson(reader)
                    // Presence is recorded by the flag rather than the value, so
                    // "featured_image_caption": null still replaces the default with null.
                    featuredImageCaption_set = true
                }
                4 -> {
                    shareImage = featuredImageCaptionAdapter.fromJson(reader)
                    shareImage_set = true
                }
                5 -> {
                    // primary_cat_id rejects null, so the result holds either a number taken from
                    // JSON or the instance's initial value.
                    primaryCatId = primaryCatIdAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("primaryCatId",
                                "primary_cat_id", reader)
                }
                6 -> {
                    primaryCatName =
                        featuredImageCaptionAdapter.fromJson(reader)
                    primaryCatName_set = true
                }
                7 -> {
                    relatedPosts = relatedPostsAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("relatedPosts", "related_posts",
                                reader)
                }
                8 -> {
                    mostViewedPosts = relatedPostsAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("mostViewedPosts",
                                "most_viewed_posts", reader)
                }
                9 -> {
                    countries = categoriesAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("countries", "countries",
                                reader)
                }
                10 -> {
                    enableComment = enableCommentAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("enableComment",
                                "enable_comment", reader)
                }
                11 -> {
                    noAds = enableCommentAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("noAds", "no_ads", reader)
                }
                12 -> {
                    noRecommendation = enableCommentAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("noRecommendation",
                                "no_recommendation", reader)
                }
                13 -> {
                    recommendedPosts = relatedPostsAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("recommendedPosts",
                                "recommended_posts", reader)
                }
                14 -> {
                    id = idAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("id", "id", reader)
                }
                15 -> {
                    link = linkAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("link", "link", reader)
                }
                16 -> {
                    title = featuredImageCaptionAdapter.fromJson(reader)
                    title_set = true
                }
                17 -> {
                    publishDate = idAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("publishDate", "publish_date", reader)
                }
                18 -> {
                    updatedDate = idAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("updatedDate", "updated_date", reader)
                }
                19 -> {
                    // author keeps a JSON null and marks it set, unlike authors in the next
                    // branch.
                    author = authorAdapter.fromJson(reader)
                    author_set = true
                }
                20 -> {
                    authorList = authorListAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("authorList", "authors", reader)
                }
                21 -> {
                    thumbnail = linkAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("thumbnail", "thumbnail", reader)
                }
                22 -> {
                    thumbnailSmall = featuredImageCaptionAdapter.fromJson(reader)
                    thumbnailSmall_set = true
                }
                23 -> {
                    featuredVideoUrl = linkAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("featuredVideoUrl",
                                "featured_video_url", reader)
                }
                24 -> {
                    featuredVideoDuration = linkAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("featuredVideoDuration",
                                "featured_video_duration", reader)
                }
            }
        }
        // endObject must follow the loop so the reader leaves this object and the caller can
        // continue with the enclosing value.
        reader.endObject()
        // The instance comes from the no-argument constructor, so any property not assigned from
        // JSON keeps its declared initial value. For example, input {"id": 7} sets only id to 7,
        // and categories, title and the rest stay as initialised.
        var result = RawPostDetailsJsonData()
        // For keys that reject null, a null local can only mean the key was absent, so the elvis
        // falls back to the property's current value.
        result.categories = categories ?: result.categories
        result.terms = terms ?: result.terms
        result.content = content ?: result.content
        // Flag-guarded keys assign the read value even when it is null, provided the key appeared.
        result.featuredImageCaption = if (featuredImageCaption_set)
            featuredImageCaption else result.featuredImageCaption
        result.shareImage = if (shareImage_set) shareImage
            else result.shareImage
        result.primaryCatId = primaryCatId ?: result.primaryCatId
        result.primaryCatName = if (primaryCatName_set) primaryCatName
            else result.primaryCatName
        result.relatedPosts = relatedPosts ?: result.relatedPosts
        result.mostViewedPosts = mostViewedPosts ?: result.mostViewedPosts
        result.countries = countries ?: result.countries
        // An absent flag keeps the instance's initial value rather than becoming false.
        result.enableComment = enableComment ?: result.enableComment
        result.noAds = noAds ?: result.noAds
        result.noRecommendation = noRecommendation ?: result.noRecommendation
        result.recommendedPosts = recommendedPosts ?: result.recommendedPosts
        result.id = id ?: result.id
        result.link = link ?: result.link
        // The JSON key "title" is stored in rawTitle, and toJson writes rawTitle back under
        // "title".
        result.rawTitle = if (title_set) title else result.rawTitle
        result.publishDate = publishDate ?: result.publishDate
        result.updatedDate = updatedDate ?: result.updatedDate
        result.author = if (author_set) author else result.author
        result.authorList = authorList ?: result.authorList
        result.thumbnail = thumbnail ?: result.thumbnail
        result.thumbnailSmall = if (thumbnailSmall_set) thumbnailSmall
            else result.thumbnailSmall
        result.featuredVideoUrl = featuredVideoUrl ?:
                result.featuredVideoUrl
        result.featuredVideoDuration = featuredVideoDuration ?:
                result.featuredVideoDuration
        return result
    }

    // Throws instead of writing a bare null, so callers that need null support must wrap this
    // adapter with nullSafe(). Each property goes to the same child adapter and key that fromJson
    // uses to read it.
    override fun toJson(writer: JsonWriter, value: RawPostDetailsJsonData?): Unit = writer.run {
        if (value == null) throw NullPointerException("value_ was null! " +
                "Wrap in .nullSafe() to write nullable values.")
        beginObject()
        name("categories")
        categoriesAdapter.toJson(this, value.categories)
        name("terms")
        termsAdapter.toJson(this, value.terms)
        name("content")
        contentAdapter.toJson(this, value.content)
        name("featured_image_caption")
        featuredImageCaptionAdapter.toJson(this, value.featuredImageCaption)
        name("share_image")
        featuredImageCaptionAdapter.toJson(this, value.shareImage)
        name("primary_cat_id")
        primaryCatIdAdapter.toJson(this, value.primaryCatId)
        name("primary_cat_name")
        featuredImageCaptionAdapter.toJson(this, value.primaryCatName)
        name("related_posts")
        relatedPostsAdapter.toJson(this, value.relatedPosts)
        name("most_viewed_posts")
        relatedPostsAdapter.toJson(this, value.mostViewedPosts)
        name("countries")
        categoriesAdapter.toJson(this, value.countries)
        name("enable_comment")
        enableCommentAdapter.toJson(this, value.enableComment)
        name("no_ads")
        enableCommentAdapter.toJson(this, value.noAds)
        name("no_recommendation")
        enableCommentAdapter.toJson(this, value.noRecommendation)
        name("recommended_posts")
        relatedPostsAdapter.toJson(this, value.recommendedPosts)
        name("id")
        idAdapter.toJson(this, value.id)
        name("link")
        linkAdapter.toJson(this, value.link)
        name("title")
        featuredImageCaptionAdapter.toJson(this, value.rawTitle)
        name("publish_date")
        idAdapter.toJson(this, value.publishDate)
        name("updated_date")
        idAdapter.toJson(this, value.updatedDate)
        name("author")
        authorAdapter.toJson(this, value.author)
        name("authors")
        authorListAdapter.toJson(this, value.authorList)
        name("thumbnail")
        linkAdapter.toJson(this, value.thumbnail)
        name("thumbnail_small")
        featuredImageCaptionAdapter.toJson(this, value.thumbnailSmall)
        name("featured_video_url")
        linkAdapter.toJson(this, value.featuredVideoUrl)
        name("featured_video_duration")
        linkAdapter.toJson(this, value.featuredVideoDuration)
        endObject()
    }
}
