/*
 * Models the top-posts JSON payload for Moshi's generated adapters: a version number and a list of
 * sections, each holding posts, layout numbers for thumbnails, embed data and a "more" link.
 * Nearly every property has a default, so missing keys parse to empty or preset values. RawPost
 * turns into a PostEntity through toArticle or through its cached title and article properties.
 */
package com.lorlevex.news.server.response.ntd

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.model.PostEntity
import app.model.PostStats
import app.util2.AppUtils

/**
 * Missing keys give version 0 and an empty section list, so callers can iterate sections without
 * null checks.
 */
@JsonClass(generateAdapter = true)
data class GetTopPostsListResponse(

    @Json(name = "version")
    val version: Int = 0,

    @Json(name = "sections")
    val rawSections: List<RawSection> = emptyList()

) {
    /**
     * Posts arrive in two lists: "articles" fills articles and "items" fills hotTopics. When the
     * keys are absent, thumbnail width and height default to 1, ratio to 0.56f and the three item
     * counts to 3.5f.
     */
    @JsonClass(generateAdapter = true)
    data class RawSection(

        @Json(name = "type")
        val type: String = "",

        @Json(name = "title")
        val title: String = "",

        @Json(name = "banner_mobile")
        val bannerMobile: String = "",

        @Json(name = "banner_desktop")
        val bannerDesktop: String = "",

        @Json(name = "articles")
        val articles: List<RawPost> = emptyList(),

        @Json(name = "thumbnail_width")
        val thumbnailWidth: Int = 1,

        @Json(name = "thumbnail_height")
        val thumbnailHeight: Int = 1,

        @Json(name = "thumbnail_ratio")
        val thumbnailRatio: Float = 0.56f,

        @Json(name = "thumbnail_item_number")
        val thumbnailItemNumber: Float = 3.5f,

        @Json(name = "thumbnail_item_number_portrait")
        val thumbnailItemNumberPortrait: Float = 3.5f,

        @Json(name = "thumbnail_item_number_landscape")
        val thumbnailItemNumberLandscape: Float = 3.5f,

        @Json(name = "externalcode")
        val externalCode: ExternalCode = ExternalCode(),

        @Json(name = "morelink")
        val moreLink: MoreLink = MoreLink(),

        @Json(name = "items")
        val hotTopics: List<RawPost> = emptyList()

    )

    @JsonClass(generateAdapter = true)
    data class RawPost(

        @Json(name = "id")
        val id: Long = 0L,

        @Json(name = "link")
        val link: String = "",

        @Json(name = "title")
        val rawTitle: String = "",

        @Json(name = "description")
        val description: String = "",

        @Json(name = "publish_date")
        val publishDate: Long = 0L,

        @Json(name = "updated_date")
        val updatedDate: Long = 0L,

        @Json(name = "thumbnail")
        val thumbnail: String = "",

        @Json(name = "thumbnail_small")
        val thumbnailSmall: String = "",

        @Json(name = "featured_video_url")
        var featuredVideoUrl: String = "",

        @Json(name = "featured_video_duration")
        val featuredVideoDuration: String = "",

        @Json(name = "primary_cat_id")
        val primaryCatId: Int? = null,

        @Json(name = "primary_cat_name")
        val primaryCatName: String = "",

        @Json(name = "authors")
        val authors: List<RawAuthorHome> = emptyList(),

        @Json(name = "externalcode")
        val externalCode: ExternalCode? = null,

        @Json(name = "type")
        val type: String? = null,

    ) {
        fun plainTitle(): String = AppUtils.fromHtmlSafe(rawTitle).toString()

        // A section item with a type (article, category, page) is a link routed by that type; one without is a plain post.
        val isLive: Boolean get() = type != null
        // Always the opposite of isLive, so each item is exactly one of the two.
        val isPost: Boolean get() = type == null

        // Each call builds a new PostEntity with fresh PostStats. Description, authors,
        // primaryCatName, externalCode and type are not copied.
        fun toArticle(): PostEntity {
            val article = PostEntity()
            article.id = id
            article.link = link
            // The article keeps the raw title with its markup. The markup-free text is only on the
            // title property.
            article.title = rawTitle
            article.publishDate = publishDate
            article.updatedDate = updatedDate
            article.thumbnail = thumbnail
            article.thumbnailSmall = thumbnailSmall
            article.featuredVideoUrl = featuredVideoUrl
            article.featuredVideoDuration = featuredVideoDuration
            article.primaryCategoryId = primaryCatId.toString()
            article.stats = PostStats()
            return article
        }

        // Reads the mutable featuredVideoUrl on every call, so it follows later assignments.
        val hasFeaturedVideo: Boolean
            get() = featuredVideoUrl.isNotEmpty()

        // Built once on first read and then reused by this instance. A copy() builds its own.
        val title: String by lazy {
            plainTitle()
        }

        // Unlike toArticle, this returns the same PostEntity on every read. The snapshot is taken
        // on first access, so a later change to featuredVideoUrl reaches hasFeaturedVideo but not
        // this cached article.
        val article: PostEntity by lazy {
            toArticle()
        }
    }

    /**
     * All fields default to null. A section without "externalcode" still gets an instance whose
     * fields are all null, while RawPost leaves its externalCode null.
     */
    @JsonClass(generateAdapter = true)
    data class ExternalCode(

        @Json(name = "width")
        val width: Int? = null,

        @Json(name = "height")
        val height: Int? = null,

        @Json(name = "link")
        val link: String? = null,

        @Json(name = "webview")
        val webView: String? = null,
    )

    /**
     * Like ExternalCode, an absent "morelink" yields an instance with all fields null rather than
     * a null section field.
     */
    @JsonClass(generateAdapter = true)
    data class MoreLink(

        @Json(name = "type")
        val type: String? = null,

        @Json(name = "text")
        val text: String? = null,

        @Json(name = "id")
        val id: Int? = null

    )

    /**
     * Has no defaults, and every field is nullable, so JSON nulls are accepted. It is read only as
     * part of RawPost.authors.
     */
    @JsonClass(generateAdapter = true)
    data class RawAuthorHome(

        @Json(name = "id")
        val id: Long?,

        @Json(name = "name")
        val name: String?,

        @Json(name = "bio")
        val bio: String?,

        @Json(name = "first_name")
        val firstName: String?,

        @Json(name = "last_name")
        val lastName: String?,

        @Json(name = "title")
        val title: String?,

        @Json(name = "email")
        val email: String?,

        @Json(name = "twitter_ID")
        val twitterID: String?,

        @Json(name = "facebook")
        val facebook: String?,

        @Json(name = "avatar_url")
        val avatarUrl: String?,

        @Json(name = "page_link")
        val pageLink: String?

    )
}
