package com.lorlevex.news.features.home.top

import app.detail.Post

import database.migrations.PostCount

import app.model.PostStats

import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse.RawPost

import org.jsoup.nodes.Element

/**
 * Presents a feed RawPost as a Post. Values the feed lacks are fixed: no element, empty stats,
 * never flagged, type 0, position -1, secondary timestamp 0 and an empty label.
 */
class HomeNewsPost(
    val rawPost: RawPost = RawPost(),
    val postCount: PostCount = PostCount(0)
) : Post {
    override fun getId(): Long = rawPost.id

    /**
     * Equality and hashCode both use rawPost and postCount, so two posts with the same id but
     * different counts are unequal. Keep the two methods in step.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        o as HomeNewsPost

        if (rawPost != o.rawPost) return false
        if (postCount != o.postCount) return false

        return true
    }

    override fun getTitle(): String = rawPost.plainTitle()

    override fun hashCode(): Int {
        var result = rawPost.hashCode()
        result = 31 * result + postCount.hashCode()
        return result
    }

    override fun getContent(): Element? {
        return null
    }

    override fun getStats(): PostStats {
        return PostStats()
    }

    override fun getSubtitle(): String {
        return rawPost.featuredVideoDuration
    }

    override fun getLink(): String {
        return rawPost.link
    }

    override fun getAuthorName(): String {
        // Returns "N/A" when there are no authors; otherwise the names are joined by ", ", e.g.
        // "A, B".
        return if (rawPost.authors.isEmpty()) "N/A" else rawPost.authors.joinToString(separator = ", ") { it.name }
    }

    override fun getThumbnail(): String {
        return rawPost.thumbnail
    }

    override fun getVideoUrl(): String {
        return rawPost.featuredVideoUrl
    }

    override fun getSummary(): String {
        return rawPost.description
    }

    override fun getPublishDate(): Long {
        return rawPost.publishDate
    }

    override fun isFeatured(): Boolean {
        return false
    }

    override fun getViewType(): Int {
        return 0
    }

    /**
     * Same value as videoUrl; imageUrl likewise repeats thumbnail.
     */
    override fun getCategory(): String? {
        return rawPost.featuredVideoUrl
    }

    override fun getPosition(): Int {
        return -1
    }

    override fun getImageUrl(): String? {
        return rawPost.thumbnail
    }

    override fun getSortKey(): Long {
        return 0
    }

    override fun getBadge(): String? {
        return ""
    }

    override fun toString(): String {
        return "HomeNewsPost(rawPost=$rawPost, postCount=$postCount)"
    }
}
