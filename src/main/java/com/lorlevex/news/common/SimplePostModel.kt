/*
 * Holds one parsed post as an implementation of Post: the parser fills the public fields, and the
 * interface methods read them back. Most other accessors return fixed defaults, such as an empty
 * title, date 0 and position -1. equals and hashCode compare every stored field, so two models
 * match only when all parsed values agree.
 */
package com.lorlevex.news.common

import app.detail.Post
import app.model.PostStats
import org.jsoup.nodes.Element
import java.util.Objects

class SimplePostModel : Post {
    @JvmField
    var type = 0
    override var id: Long = 0
    @JvmField
    var media: Element? = null
    override var url: String = ""
    /**
     * Returns section, not the imageUrl field; imageUrl() below does the same.
     */
    override fun thumbnailUrl(): String? {
        return section
    }

    @JvmField
    var section: String? = null
    @JvmField
    var slug: String? = null
    override fun imageUrl(): String? {
        return section
    }

    @JvmField
    var imageUrl: String? = null
    @JvmField
    var subtitle: String? = null
    /** A video row's (10056) source, kept in subtitle by PostContentParser. */
    override val videoUrl: String? get() = subtitle
    @JvmField
    var description: String? = null
    @JvmField
    var summary: String? = null
    /**
     * The numeric type chosen by the parser decides which list row layout shows this post.
     */
    override fun viewType(): Int {
        return type
    }

    override val isBookmarked: Boolean get() {
        return false
    }

    override fun stats(): PostStats {
        return PostStats()
    }

    override fun displayDate(): Long {
        return 0
    }

    override val title: String get() {
        return ""
    }

    fun getCategory(): String? {
        return ""
    }

    override fun authorNames(): String {
        return ""
    }

    fun getCaption(): String? {
        return ""
    }

    override fun getPosition(): Int {
        return -1
    }

    override fun sortKeyValue(): Long {
        return 0
    }

    /**
     * A null subtitle is exposed as an empty string, so callers never handle null.
     */
    override fun getSubtitle(): String {
        return subtitle ?: ""
    }

    /**
     * Reads summary, not the description field.
     */
    override fun description(): String {
        return summary ?: ""
    }

    override fun getElement(): Element? {
        return media
    }

    fun getSlug(): String {
        return slug ?: ""
    }

    /**
     * Matching requires the exact same class, so a subclass instance never equals a
     * SimplePostModel.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as SimplePostModel
        return type == that.type && id == that.id && null == null && media == that.media && url == that.url && section == that.section && slug == that.slug && imageUrl == that.imageUrl && subtitle == that.subtitle && description == that.description && summary == that.summary
    }

    /**
     * The fixed zeros and null add the same amount to every hash, so only the listed fields make
     * hashes differ.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            type, 0,
            0,
            id,
            null,
            media,
            0,
            url,
            section,
            slug,
            imageUrl,
            subtitle,
            description,
            summary
        )
    }
}
