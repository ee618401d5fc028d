/*
 * Describes a recommended post as received from the server: it extends RawPost with description,
 * category and top-level grouping fields and converts itself into app model objects. toAuthorList
 * builds one AuthorItem per entry of the inherited authorList from this post's id and the author's
 * id, and toRawPost copies the shared post fields into a PostEntity. postCount is excluded from
 * JSON and is what stats() returns.
 */
package com.lorlevex.news.server.response

import app.model.AuthorItem
import app.model.PostEntity
import app.model.PostStats
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawPostRecommended(
    @Json(name = "desc")
    @JvmField
    var desc: String? = null,
    @Json(name = "primary_cat_id")
    var primaryCatId: String? = null,
    @Json(name = "primary_cat_name")
    var primaryCatName: String? = null,
    @Json(name = "app_top_id")
    val appTopId: Int = 0,
    @Json(name = "top_cat_name")
    var topCatName: String? = null,
    @Json(name = "top_cat_image")
    var topCatImage: String? = null,
    @Json(ignore = true)
    @JvmField
    var postCount: PostStats = PostStats(),
) : RawPost() {

    override fun stats(): PostStats {
        return postCount
    }

    /**
     * Returns a new list in authorList order, and an empty authorList gives an empty list.
     */
    fun toAuthorList(): java.util.ArrayList<AuthorItem> {
        val list = ArrayList<AuthorItem>()
        authorList.forEach {
            val authorItem = AuthorItem(id, it.id)
            authorItem.name = it.name
            authorItem.organization = it.organization
            authorItem.firstName = it.firstName
            authorItem.lastName = it.lastName
            authorItem.avatarUrl = it.avatarUrl
            authorItem.photoUrl = it.photoUrl
            authorItem.twitterId = it.twitterId
            authorItem.showTwitter = it.showTwitter
            list.add(authorItem)
        }

        return list
    }
    override fun description(): String {
        return desc ?: ""
    }
    /**
     * Only the assigned fields are copied, so primaryCatName, topCatImage, the author data and
     * postCount are not carried into the PostEntity.
     */
    fun toRawPost(): PostEntity {
        val t = PostEntity()
        t.id = id
        t.link = link
        t.title = rawTitle
        t.publishDate = publishDate
        t.updatedDate = updatedDate
        t.thumbnail = thumbnail
        t.thumbnailSmall = thumbnailSmall
        t.featuredVideoUrl = featuredVideoUrl
        t.desc = desc
        t.primaryCategoryId = primaryCatId
        t.appTopId = appTopId
        t.topCatName = topCatName
        return t
    }
}
