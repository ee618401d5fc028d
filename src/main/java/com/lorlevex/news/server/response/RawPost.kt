/*
 * Models one post from the server as a mutable Moshi-mapped object that also implements the app's
 * Post. JSON-backed properties come from the constructor. The ignored ones are never read from
 * JSON and keep their defaults unless assigned, and they feed Post accessors such as viewType,
 * stats and sortKeyValue. The display title, author line and playable video URL are recomputed on
 * every call, and equality and hashing cover the same field set.
 */
package com.lorlevex.news.server.response

import android.text.TextUtils
import app.detail.Post
import app.dispatch.CommonUtils
import app.flow2.Logger2
import app.model.PostStats
import app.util2.AppUtils
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.jsoup.nodes.Element
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * The class is open and every property is a var, so instances can be subclassed and edited after
 * parsing; equals still requires the exact same runtime class.
 */
@JsonClass(generateAdapter = true)
open class RawPost(
        @Json(name = "id") override var id: Long = 0,
        @Json(name = "link") var link: String = "",
        @Json(name = "title") var rawTitle: String? = null,
        @Json(name = "publish_date") var publishDate: Long = 0,
        @Json(name = "updated_date") var updatedDate: Long = 0,
        @Json(name = "author") var author: List<RawAuthor>? = null,
        @Json(name = "authors") var authorList: List<RawAuthor> = emptyList(),
        @Json(name = "thumbnail") var thumbnail: String = "",
        @Json(name = "thumbnail_small") var thumbnailSmall: String? = null,
        @Json(name = "featured_video_url") var featuredVideoUrl: String = "",
        @Json(name = "featured_video_duration") var featuredVideoDuration: String = "",
        // Ignored fields
        @Json(ignore = true) var order: Int = 0,
        @Json(ignore = true) var flagged: Boolean = false,
        @Json(ignore = true) var priority: Int = 0,
        @Json(ignore = true) var summary: String? = null,
        @Json(ignore = true) var media: Element? = null,
        @Json(ignore = true) var rawPostCount: RawPostCount = RawPostCount(),
        @Json(ignore = true) var featured: Boolean? = null,
        @Json(ignore = true) var sortKey: Long = 0

) : Post {
        override fun viewType(): Int = order
        /**
         * A null featured counts as not bookmarked; only an explicit true does.
         */
        override val isBookmarked: Boolean get() = featured == true
        /**
         * Counts come from rawPostCount, which JSON never fills, so unless assigned it is a
         * default-constructed RawPostCount.
         */
        override fun stats(): PostStats = rawPostCount.toPostCounts()

        fun featuredDuration(): String = featuredVideoDuration
        override val url: String get() = link
        override fun sortKeyValue(): Long = sortKey

        /**
         * Each access runs rawTitle through AppUtils.fromHtmlSafe again, so repeated reads repeat
         * the work.
         */
        override val title: String get() = AppUtils.fromHtmlSafe(rawTitle).toString()

        /**
         * Joins only authorList, not the singular author list; each entry uses its name, or first
         * and last name joined by a space when name is null. Example: entries [name A] and [name
         * null, B, C] give "A; B C".
         */
        override fun authorNames(): String {
                // No authors gives the fixed placeholder N/A rather than an empty string.
                if (this.authorList.isEmpty()) {
                        return "N/A"
                }
                val sb = StringBuilder()
                var i = 0
                for (author in this.authorList) {
                        if (i == 0) {
                                sb.append(if (author.name != null) author.name else "${author.firstName} ${author.lastName}")
                        } else {
                                sb.append("; ")
                                sb.append(if (author.name != null) author.name else "${author.firstName} ${author.lastName}")
                        }
                        i++
                }
                return sb.toString()
        }

        override fun equals(other: Any?): Boolean {
                if (this === other) {
                        return true
                }
                // Comparing javaClass means a subclass instance never equals a plain RawPost, even
                // with identical fields.
                if (other == null || javaClass != other.javaClass) {
                        return false
                }
                val post = other as RawPost?
                val eb = EqualsBuilder()
                // This field set must match hashCode's; both leave out author and include the
                // JSON-ignored fields, so posts parsed from the same JSON stop being equal once
                // their order or sortKey differ.
                eb.append(id, post!!.id)
                eb.append(publishDate, post.publishDate)
                eb.append(updatedDate, post.updatedDate)
                eb.append(order, post.order)
                eb.append(flagged, post.flagged)
                eb.append(priority, post.priority)
                eb.append(link, post.link)
                eb.append(rawTitle, post.rawTitle)
                eb.append(authorList, post.authorList)
                eb.append(thumbnail, post.thumbnail)
                eb.append(thumbnailSmall, post.thumbnailSmall)
                eb.append(featuredVideoUrl, post.featuredVideoUrl)
                eb.append(featuredVideoDuration, post.featuredVideoDuration)
                eb.append(summary, post.summary)
                eb.append(media, post.media)
                eb.append(rawPostCount, post.rawPostCount)
                eb.append(featured, post.featured)
                eb.append(sortKey, post.sortKey)
                return eb.isEquals
        }

        /**
         * Since every field is a var, changing one after a post enters a hash-based set or map
         * leaves it filed under its old hash.
         */
        override fun hashCode(): Int {
                val hcb = HashCodeBuilder()
                hcb.append(id)
                hcb.append(link)
                hcb.append(rawTitle)
                hcb.append(publishDate)
                hcb.append(updatedDate)
                hcb.append(authorList)
                hcb.append(thumbnail)
                hcb.append(thumbnailSmall)
                hcb.append(featuredVideoUrl)
                hcb.append(featuredVideoDuration)
                hcb.append(order)
                hcb.append(flagged)
                hcb.append(priority)
                hcb.append(summary)
                hcb.append(media)
                hcb.append(rawPostCount)
                hcb.append(featured)
                hcb.append(sortKey)
                return hcb.toHashCode()
        }

        // Other hosts' URLs are mapped to the YouMaker playlist named by the second-to-last path segment
        override val videoUrl: String
                get() {
                        // An empty value or the literal string false means no video and yields an
                        // empty URL.
                        val url = if (featuredVideoUrl.isEmpty() || featuredVideoUrl == "false") "" else {
                                // URLs already under the asset prefix, or accepted by
                                // Logger2.isDirectVideoUrl, are returned as they are.
                                if (!TextUtils.isEmpty(featuredVideoUrl) && !featuredVideoUrl.startsWith(
                                                "https://www.youmaker.com/assets/"
                                        ) && !Logger2.isDirectVideoUrl(featuredVideoUrl)
                                ) {
                                        // Example: for x/v/abc/ the last slash is at 7, subUrl is
                                        // x/v/abc, j is 3, and substring(4, 7) gives the segment
                                        // abc.
                                        val i = featuredVideoUrl.lastIndexOf("/")
                                        // A value with no slash, or one only at index 0, gives
                                        // null here and at the inner check, which becomes an empty
                                        // string below.
                                        if (i > 0) {
                                                val subUrl = featuredVideoUrl.substring(0, i)
                                                val j = subUrl.lastIndexOf("/")
                                                if (j > 0) {
                                                        CommonUtils.concat3(
                                                                "https://www.youmaker.com/assets/", featuredVideoUrl.substring(
                                                                j + 1,
                                                                i
                                                        ), "/playlist.m3u8"
                                                        )
                                                } else null
                                        } else {
                                                null
                                        }
                                } else {
                                        featuredVideoUrl
                                }
                        }
                        // Any null branch collapses to an empty string, so callers never see null.
                        return url ?: ""
                }

        /**
         * Subtitle and description are always empty for this type.
         */
        override fun getSubtitle(): String = ""

        override fun getElement(): Element? = media

        override fun thumbnailUrl(): String = thumbnail

        fun featuredVideo(): String = featuredVideoUrl

        override fun getPosition(): Int = -1

        override fun imageUrl(): String = thumbnail
        override fun description(): String = ""
        /**
         * A zero publishDate falls back to the current time, so that value changes on every call.
         */
        override fun displayDate(): Long = if (publishDate == 0L) Date().time else publishDate
}
