/*
 * Holds one notification row as a mutable data class and presents it as a Post. Most Post members
 * return fixed empty or default values rather than row data.
 */
package com.lorlevex.news.db.entities

import app.detail.Post
import app.model.AuthorEntity
import app.model.PostStats
import org.jsoup.nodes.Element

/**
 * Only id, link, title, thumbnail, publishDate, viewType and the author's name reach Post. The row
 * fields are read and set by the sync and the notification screens; viewType stays private.
 */
data class NotificationEntity(
    override var id: Long = 0,
    var readTimeStamp: Long = 0L,
    var link: String? = null,
    var rawTitle: String? = null,
    var publishDate: Long = 0L,
    var updatedDate: Long = 0L,
    var thumbnail: String? = null,
    var thumbnailSmall: String? = null,
    var featuredVideoUrl: String? = null,
    var content: String? = null,
    var liveInfoJson: String? = null,
    var author: AuthorEntity? = null,
    var deleted: Boolean = false,
    var seen: Boolean = false,
    private var viewType: Int = 0
): Post {
    /**
     * Because viewType is a constructor parameter, it still takes part in the generated equals,
     * hashCode and copy.
     */
    override fun viewType(): Int = viewType
    override val isBookmarked: Boolean get() = false

    override fun stats() = PostStats()
    override fun getSubtitle(): String = ""
    override val url: String get() = link.orEmpty()
    override val title: String get() = rawTitle.orEmpty()
    /**
     * A null author gives "N/A".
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
     * Every notification returns 0, so a stable sort on this key keeps them in their existing
     * relative order.
     */
    override fun sortKeyValue(): Long = 0L
}
