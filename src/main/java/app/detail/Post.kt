package app.detail

import app.model.PostStats
import org.jsoup.nodes.Element

/**
 * A post as lists, pages and the player show it, whatever it was loaded from.
 */
interface Post {
    val id: Long
    val title: String
    val url: String

    /**
     * Null when the post has no video.
     */
    val videoUrl: String?
        get() = null
    val isBookmarked: Boolean

    fun stats(): PostStats
    fun viewType(): Int
    fun getElement(): Element?
    fun thumbnailUrl(): String?
    fun imageUrl(): String?
    fun authorNames(): String
    fun getSubtitle(): String
    fun description(): String
    fun displayDate(): Long
    fun sortKeyValue(): Long
    fun getPosition(): Int
}
