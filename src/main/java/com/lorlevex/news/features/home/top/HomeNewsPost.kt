/*
 * Adapts one raw item from the top-posts response to the app's Post interface, so home lists can
 * show it like any other post. Most members read straight from rawPost. The rest return fixed
 * values: no element, empty stats, not bookmarked, view type 0, position −1, sort key 0 and an
 * empty subtitle. Equality and hashing use rawPost and postCount together.
 */
package com.lorlevex.news.features.home.top

import app.detail.Post

import database.migrations.PostCount

import app.model.PostStats

import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse.RawPost

import org.jsoup.nodes.Element

class HomeNewsPost(
    val rawPost: RawPost = RawPost(),
    val postCount: PostCount = PostCount(0)
) : Post {
    override val id: Long
        get() = rawPost.id

    /**
     * Two posts are equal only when both rawPost and postCount are equal, which matches hashCode.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        o as HomeNewsPost

        if (rawPost != o.rawPost) return false
        if (postCount != o.postCount) return false

        return true
    }

    override val title: String
        get() = rawPost.plainTitle()

    override fun hashCode(): Int {
        var result = rawPost.hashCode()
        result = 31 * result + postCount.hashCode()
        return result
    }

    override fun getElement(): Element? {
        return null
    }

    override fun stats(): PostStats {
        return PostStats()
    }

    fun videoDuration(): String {
        return rawPost.featuredVideoDuration
    }

    override val url: String get() {
        return rawPost.link
    }

    override fun authorNames(): String {
        // With no authors this returns "N/A". Otherwise the names are joined with ", " and a null
        // name becomes an empty entry, so authors A and null give "A, ".
        return if (rawPost.authors.isEmpty()) "N/A" else rawPost.authors.joinToString(separator = ", ") { it.name.orEmpty() }
    }

    override fun thumbnailUrl(): String {
        return rawPost.thumbnail
    }

    override val videoUrl: String get() {
        return rawPost.featuredVideoUrl
    }

    override fun description(): String {
        return rawPost.description
    }

    override fun displayDate(): Long {
        return rawPost.publishDate
    }

    override val isBookmarked: Boolean get() {
        return false
    }

    override fun viewType(): Int {
        return 0
    }

    /**
     * Same source as videoUrl, typed as nullable.
     */
    fun mediaUrl(): String? {
        return rawPost.featuredVideoUrl
    }

    override fun getPosition(): Int {
        return -1
    }

    /**
     * Same source as thumbnailUrl, typed as nullable.
     */
    override fun imageUrl(): String? {
        return rawPost.thumbnail
    }

    override fun sortKeyValue(): Long {
        return 0
    }

    override fun getSubtitle(): String {
        return ""
    }

    override fun toString(): String {
        return "HomeNewsPost(rawPost=$rawPost, postCount=$postCount)"
    }
}
