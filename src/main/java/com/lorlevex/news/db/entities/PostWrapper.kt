/*
 * Wraps a stored PostEntity as a Post and adds per-list state the entity does not carry: author
 * labels, a bookmark flag and a sort timestamp. Most getters read the entity and turn nulls into
 * empty strings. parseContentJson must be called before entries is read. It decodes the entity's
 * contentJson into raw items, rebuilds each one as a jsoup Element tree through convertItem, and
 * stores the results as ContentItem records.
 */
package com.lorlevex.news.db.entities

import android.util.Log
import com.lorlevex.news.server.response.RawContentItem
import app.detail.Post
import app.model.AuthorItem
import app.model.ContentItem
import app.model.PostEntity
import app.model.PostStats
import app.util2.AppUtils
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.jsoup.Jsoup
import org.jsoup.helper.Validate
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.parser.ParseSettings
import org.jsoup.parser.Tag
import java.util.Date
import java.util.Objects

class PostWrapper(val post: PostEntity): Post {
    @JvmField var labels: ArrayList<AuthorItem>? = null
    @JvmField var flagged: Boolean? = null
    @JvmField var timestamp: Long? = null
    var items: List<Node> = emptyList()
    var entries: ArrayList<ContentItem> = ArrayList()

    override fun viewType(): Int = post.viewType
    override val isBookmarked: Boolean get() = flagged == true
    override fun stats(): PostStats = post.stats ?: PostStats()
    override fun getSubtitle(): String = post.featuredImageCaption.orEmpty()
    override val url: String get() = post.link.orEmpty()
    /**
     * A null timestamp gives Long.MIN_VALUE + 1, so wrappers without a timestamp come first in an
     * ascending sort.
     */
    override fun sortKeyValue(): Long = timestamp ?: -9223372036854775807L
    override val id: Long get() = post.id
    override val title: String get() {
        val title = AppUtils.fromHtmlSafe(post.title).toString()
        return title
    }

    /**
     * Joins display names in list order with " and ": labels A, B, C give "A and B and C". Null or
     * empty labels give "N/A".
     */
    override fun authorNames(): String {
        if (labels.isNullOrEmpty()) {
            return "N/A"
        }
        val builder = StringBuilder()
        for ((i, author) in labels?.withIndex()!!) {
            if (i == 0) {
                builder.append(author.displayName())
            } else {
                builder.append(" and ")
                builder.append(author.displayName())
            }
        }
        return builder.toString()
    }

    fun getCategory() = post.thumbnail.orEmpty()
    override fun description() = post.desc.orEmpty()
    /**
     * Null content gives null. Otherwise the HTML is parsed as a body fragment and its body
     * element is returned.
     */
    override fun getElement() = post.content?.let { Jsoup.parseBodyFragment(it).body() }
    override fun thumbnailUrl() = post.thumbnail.orEmpty()
    override fun imageUrl() = post.thumbnail.orEmpty()
    override fun getPosition() = -1;
    fun getBadge(): String? {
        return post.thumbnail
    }
    override val videoUrl: String get() {
        return post.featuredVideoUrl.orEmpty()
    }

    /**
     * A publishDate of 0 counts as missing and falls back to the current time, so the result
     * differs between calls.
     */
    override fun displayDate(): Long = (post.publishDate.takeIf { date -> date != 0L } ?: Date().time)

    /**
     * Only post, flagged and timestamp take part, matching equals, so labels and entries do not
     * affect equality.
     */
    override fun hashCode() = Objects.hash(post, flagged, timestamp)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        other as PostWrapper
        return post == other.post && flagged == other.flagged && timestamp == other.timestamp
    }

    fun parseContentJson() {
        val json = post.contentJson.orEmpty()
        val parsed = ArrayList<ContentItem>()
        // Any decode failure yields null and leaves entries empty. Exceptions from convertItem are
        // outside this try and propagate.
        val items = try {
            val moshi = Moshi.Builder().build()
            val listMyData = Types.newParameterizedType(MutableList::class.java, RawContentItem::class.java)
            val adapter = moshi.adapter<Any>(listMyData)
            adapter.fromJson(json) as List<RawContentItem>?
        } catch (ex: Exception) {
            null
        }
        items?.forEach {
            val child = convertItem(it)
            Log.d("AAA", "el ${child.text()}")
            // childText is filled only when the element's first child is a webview element.
            with(ContentItem()) {
                index = -1
                tag = child.tagName()
                text = child.text()
                rawText = it.text
                element = child
                if (child.childrenSize() > 0 && child.child(0).tagName() == "webview") {
                    childText = child.child(0).text()
                }
                parsed.add(this)
            }
        }
        // Each call replaces entries rather than appending to it.
        entries = parsed
    }

    companion object {
        private fun convertItem(item: RawContentItem): Element {
            // The item's type becomes the tag name with its case kept, so an unknown type still
            // yields an element, just without attributes.
            val el: Element = Element(
                Tag.valueOf(item.type, ParseSettings.preserveCase),
                ""
            )
            when (item.type) {
                "a" -> {
                    el.attr("href", item.href)
                }
                "img" -> {
                    el.attr("src", item.source)

                    // the text becomes a child text node
                    Validate.notNull(item.text)
                    el.appendChild(TextNode(item.text))
                }
                "webview" -> {
                    // the text is parsed as HTML and its nodes are moved under the element
                    val html = item.text
                    // Validate.notNull throws on null text, which aborts the whole
                    // parseContentJson call.
                    Validate.notNull(html)
                    el.append(html)
                }
                "video" -> {
                    el.attr("src", item.source)
                }
            }
            // Children of type "text" become text nodes and all others recurse, so the nesting
            // depth follows the JSON.
            if (item.children.isNotEmpty()) {
                item.children.forEach {
                    if (it.type == "text") {
                        Validate.notNull(it.text)
                        el.appendChild(TextNode(it.text))
                    } else {
                        el.appendChild(convertItem(it))
                    }
                }
            }
            return el
        }
    }
}
