package com.lorlevex.news.features.category

import app.detail.Post
import app.model.PostStats
import com.lorlevex.news.features.home.top.HomeNewsPost
import database.migrations.PostCount

/**
 * A list row: a feed post with the view type that picks its layout. Equality covers both, so the
 * diff sees a new row when the type or the post's counts change. The label is the video's
 * duration and the extra image shows only on posts with a video.
 */
data class ViewItem(val viewType: Int, val post: HomeNewsPost) : Post by post {
    val type: Int get() = viewType

    override val isBookmarked: Boolean get() = post.postCount.isBookmarked

    /** The post's counters as the list learned them (the feed's post itself carries none). */
    override fun stats(): PostStats = PostStats().also { s ->
        post.postCount.let { s.likeCount = it.likeCount; s.shareCount = it.shareCount; s.readCount = it.readCount; s.myLike = it.myLike; s.myShare = it.myShare; s.myRead = it.myRead; s.commentCount = it.commentCount }
    }

    override fun viewType(): Int = viewType

    fun getPostCount(): PostCount = post.postCount

    fun getThumbnailUrl(): String = post.thumbnailUrl()

    fun getImageUrl(): String? = post.imageUrl()

    fun getPublishedAt(): Long = post.displayDate()

    fun date(): Long = post.displayDate()

    fun getLabel(): String = post.videoDuration()

    fun getExtraImageUrl(): String = post.videoUrl

    fun isSaved(): Boolean = isBookmarked

    fun subtitle(): String = post.rawPost.primaryCatName

    fun summary(): String = post.description()
}
