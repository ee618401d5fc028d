package com.lorlevex.news.db.entities

import app.detail.Post
import app.model.AuthorEntity
import app.model.PostStats
import org.jsoup.nodes.Element

/**
 * Only id, link, title, thumbnail, publishDate, viewType and the author's name reach Post. deleted
 * is the one other field callers can read or change; the rest stay private.
 */
data class NotificationEntity(
    override var id: Long = 0,
    private var readTimeStamp: Long = 0L,
    private var link: String? = null,
    private var rawTitle: String? = null,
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
    override fun viewType(): Int = viewType
    override val isBookmarked: Boolean get() = false

    override fun stats() = PostStats()
    override fun getSubtitle(): String = ""
    override val url: String get() = link.orEmpty()
    override val title: String get() = rawTitle.orEmpty()
    /**
     * Gives "N/A" when there is no author or its name is null.
     */
    override fun authorNames(): String = author?.name ?: "N/A"
    fun getCategory(): String = ""

    override fun description(): String = ""
    override fun getElement(): Element? = null
    override fun thumbnailUrl(): String = thumbnail.orEmpty()

    override fun imageUrl(): String = ""
    override fun getPosition(): Int = -1
    fun getBadge(): String? = null

    override val videoUrl: String? get() = null
    override fun displayDate(): Long = publishDate
    /**
     * Always 0, so every notification ties; sorting by this key keeps their input order only under
     * a stable sort.
     */
    override fun sortKeyValue(): Long = 0L
}
