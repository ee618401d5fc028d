package com.lorlevex.news.db.entities

import app.detail.Post
import app.model.AuthorEntity
import app.model.PostStats
import w8.l_2

/**
 * Only id, link, title, thumbnail, publishDate, viewType and the author's name reach Post. deleted
 * is the one other field callers can read or change; the rest stay private.
 */
data class NotificationEntity(
    private var id: Long = 0,
    private var readTimeStamp: Long = 0L,
    private var link: String? = null,
    private var title: String? = null,
    private var publishDate: Long = 0L,
    private var updatedDate: Long = 0L,
    private var thumbnail: String? = null,
    private var thumbnailSmall: String? = null,
    private var featuredVideoUrl: String? = null,
    private var content: String? = null,
    private var liveInfoJson: String? = null,
    private var author: AuthorEntity? = null,
    var deleted: Boolean = false,
    private var seen: Boolean = false,
    private var viewType: Int = 0
): Post {
    override fun getViewType(): Int = viewType
    override fun isFeatured(): Boolean = false

    override fun getStats() = PostStats()
    override fun getSubtitle(): String = ""
    override fun getLink(): String = link.orEmpty()
    override fun getId(): Long = id
    override fun getTitle(): String = title.orEmpty()
    /**
     * Gives "N/A" when there is no author or its name is null.
     */
    override fun getAuthorName(): String = author?.name ?: "N/A"
    override fun getCategory(): String = ""

    override fun getSummary(): String = ""
    override fun getContent(): l_2? = null
    override fun getThumbnail(): String = thumbnail.orEmpty()

    override fun getImageUrl(): String = ""
    override fun getPosition(): Int = -1
    override fun getBadge(): String? = null

    override fun getVideoUrl(): String? = null
    override fun getPublishDate(): Long = publishDate
    /**
     * Always 0, so every notification ties; sorting by this key keeps their input order only under
     * a stable sort.
     */
    override fun getSortKey(): Long = 0L
}
