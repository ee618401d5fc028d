/*
 * Adds details-page data to the post fields from RawPost and converts them into the app's storage
 * models. toPostData builds the PostEntity, including stats from the nested count object and JSON
 * strings for content and countries. toAuthorList and toCategoryList produce one row per author or
 * category, keyed by this post's id. The three converters are independent and can be called in any
 * order.
 */
package com.lorlevex.news.server.response

import app.model.AuthorItem
import app.model.PostCategoryJoin
import app.model.PostEntity
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@JsonClass(generateAdapter = true)
class RawPostDetailsJsonData : RawPost() {

    @Json(name = "enable_comment") var enableComment = false
    @Json(name = "no_ads") var noAds = false
    @Json(name = "no_recommendation") var noRecommendation = false
    @Json(name = "featured_image_caption") var featuredImageCaption: String? = null
    @Json(name = "share_image") var shareImage: String? = null
    @Json(name = "primary_cat_id") var primaryCatId = 0
    @Json(name = "primary_cat_name") var primaryCatName: String? = null
    @Json(name = "categories") var categories = emptyList<RawCategory>()
    @Json(name = "countries") var countries = emptyList<RawCategory>()
    @Json(name = "content") var content = emptyList<RawContentItem>()
    @Json(name = "most_viewed_posts") var mostViewedPosts = emptyList<RawPostRecommended>()
    @Json(name = "recommended_posts") var recommendedPosts = emptyList<RawPostRecommended>()
    @Json(name = "related_posts") var relatedPosts = emptyList<RawPostRecommended>()
    @Json(name = "terms") var terms = emptyList<String>()

    /**
     * Each entry in the inherited authorList becomes one AuthorItem with this post's id and the
     * author's id, copying names, organization, images and Twitter settings; an empty author list
     * returns an empty list.
     */
    fun toAuthorList(): ArrayList<AuthorItem> {
        val list = ArrayList<AuthorItem>()
        for (it in authorList) {
            list.add(AuthorItem(
                postId = id,
                authorId = it.id
            ).apply {
                name = it.name
                organization = it.organization
                firstName = it.firstName
                lastName = it.lastName
                avatarUrl = it.avatarUrl
                photoUrl = it.photoUrl
                twitterId = it.twitterId
                showTwitter = it.showTwitter
            })
        }
        return list
    }

    fun toPostData() = PostEntity().also { post ->
        post.id = id
        post.link = link
        post.title = rawTitle
        post.publishDate = publishDate
        post.updatedDate = updatedDate
        post.thumbnail = thumbnail
        post.thumbnailSmall = thumbnailSmall
        post.featuredVideoUrl = featuredVideoUrl
        post.topCatName = primaryCatName
        // The numeric category id is stored as text, so the default 0 becomes "0".
        post.primaryCategoryId = primaryCatId.toString()
        post.enableComment = enableComment
        post.noAds = noAds
        post.noRecommendation = noRecommendation
        post.featuredImageCaption = featuredImageCaption
        post.shareImage = shareImage
        post.stats = rawPostCount.toPostCounts()
        // Content is serialized with a new Moshi instance on every call, and any failure stores
        // "[]" instead of propagating the exception.
        post.contentJson = try {
            Moshi.Builder().build().adapter<List<RawContentItem>>(
                Types.newParameterizedType(List::class.java, RawContentItem::class.java)
            ).toJson(content)
        } catch (e: Exception) { "[]" }
        // Countries use the same RawCategory type as categories but are kept only as this
        // serialized string, not as join rows.
        post.countryJson = try {
            Moshi.Builder().build().adapter<List<RawCategory>>(
                Types.newParameterizedType(List::class.java, RawCategory::class.java)
            ).toJson(countries)
        } catch (e: Exception) { "[]" }
    }

    /**
     * Produces one PostCategoryJoin per entry in categories, linking this post's id to the
     * category id and copying slug, name, image and link.
     */
    fun toCategoryList(): ArrayList<PostCategoryJoin> {
        val list = ArrayList<PostCategoryJoin>()
        for (it in categories) {
            list.add(PostCategoryJoin(
                postId = id,
                categoryId = it.categoryId
            ).apply {
                slug = it.categorySlug
                name = it.categoryName
                imgUrl = it.imgUrl
                link = it.categoryLink
                // For example, parentIds [] gives mainCategory true, and [12] gives false.
                mainCategory = it.parentIds.isEmpty()
            })
        }
        return list
    }
}
