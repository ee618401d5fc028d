package com.lorlevex.news.db.entities

import S1.a_2
import X2.c_2
import android.util.Log
import com.lorlevex.news.server.response.RawContentItem
import app.detail.Post
import app.model.AuthorItem
import app.model.ContentItem
import app.model.PostEntity
import app.model.PostStats
import app.util2.AppUtils
import v6.C_2
import v6.x_2
import w6.e_2
import w8.l_2
import w8.q_2
import w8.s_2
import x8.D_2
import x8.E_2
import java.util.Date
import java.util.Objects

class PostWrapper(val post: PostEntity): Post {
    var labels: ArrayList<AuthorItem>? = null
    var flagged: Boolean? = null
    var timestamp: Long? = null
    var items: List<q_2> = emptyList()
    var entries: ArrayList<ContentItem> = ArrayList()

    override fun viewType(): Int = post.viewType
    override val isBookmarked: Boolean get() = flagged == true
    override fun stats(): PostStats = post.stats ?: PostStats()
    override fun getSubtitle(): String = post.subtitle.orEmpty()
    override val url: String get() = post.link.orEmpty()
    /**
     * A missing timestamp becomes Long.MIN_VALUE + 1, so in ascending order unstamped posts come
     * before every stamped one.
     */
    override fun sortKeyValue(): Long = timestamp ?: -9223372036854775807L
    override val id: Long get() = post.id.toLong()
    override val title: String get() {
        val title = AppUtils.fromHtmlSafe(post.title).toString()
        return title
    }

    override fun authorNames(): String {
        // Null or empty labels give "N/A"; the !! below depends on this early return.
        if (labels.isNullOrEmpty()) {
            return "N/A"
        }
        val builder = StringBuilder()
        // Joins with " and ", e.g. labels A, B, C give "A and B and C".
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

    fun getCategory() = post.imageUrl.orEmpty()
    override fun description() = post.summary.orEmpty()
    override fun getElement() = post.content
    override fun thumbnailUrl() = post.thumbnail.orEmpty()
    override fun imageUrl() = post.imageUrl.orEmpty()
    override fun getPosition() = -1;
    fun getBadge(): String? {
        return post.thumbnail
    }
    override val videoUrl: String get() {
        return post.videoUrl.orEmpty()
    }

    /**
     * A zero publish date is replaced by the current time, so the result changes between calls.
     */
    override fun displayDate(): Long = (post.publishDate.takeIf { date -> date != 0L } ?: Date().time)

    /**
     * hashCode and equals use the same three fields; labels, items and entries are ignored, so
     * wrappers differing only there are equal.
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

    /**
     * Replaces entries on every call. Any exception while parsing is swallowed, leaving entries
     * empty.
     */
    fun parseContentJson() {
        val json = post.contentJson.orEmpty()
        val parsed = ArrayList<ContentItem>()
        val items = try {
            val moshi = x_2(c_2(5))
            val listMyData = C_2.f(MutableList::class.java, RawContentItem::class.java)
            val adapter = moshi.b(listMyData, e_2.a, null)
            adapter.a(json) as List<RawContentItem>?
        } catch (ex: Exception) {
            null
        }
        items?.forEach {
            val child = convertItem(it)
            Log.d("AAA", "el ${child.u()}")
            with(ContentItem()) {
                // Stays -1; nothing here assigns positions.
                index = -1
                tag = child.d.a
                text = child.u()
                rawText = it.text
                element = child
                // childText is set only when the element's first child is tagged "webview".
                if (!child.H().isEmpty() && (child.G()[0] as l_2).d.a == "webview") {
                    childText = (child.G()[0] as l_2).u()
                }
                parsed.add(this)
            }
        }
        entries = parsed
    }

    companion object {
        /**
         * Recursively turns a RawContentItem tree into elements: the type becomes the tag, "a",
         * "img" and "video" add an attribute, and children follow in order, with "text" children
         * becoming text nodes.
         */
        private fun convertItem(item: RawContentItem): l_2 {
            val el: l_2 = l_2(
                E_2.a(item.type, D_2.d),
                "",
                null
            )
            when (item.type) {
                "a" -> {
                    el.e("href", item.href)
                }
                "img" -> {
                    el.e("src", item.source)

                    // the text becomes a child text node
                    u8.b_2.y(item.text)
                    el.E(s_2(item.text))
                }
                "webview" -> {
                    // the text is parsed as HTML and its nodes are moved under the element
                    val html = item.text
                    u8.b_2.y(html)
                    val parser = a_2.y(el)
                    val baseUri = el.g()
                    // Each parsed node is detached from any earlier parent and appended with b set
                    // to its index, so sibling positions match list order.
                    val nodes = ((parser.a as x8.b_2).D(html, el, baseUri, parser) as List<q_2>).toTypedArray()
                    val childNodes = el.n()
                    for (child in nodes) {
                        val parent = child.a_3
                        parent?.B(child)
                        child.a_3 = el
                        childNodes.add(child)
                        child.b = childNodes.size - 1
                    }
                }
                "video" -> {
                    el.e("src", item.source)
                }
            }
            // Runs after the type-specific step, so for "img" and "webview" these children come
            // after the nodes added above.
            if (item.children.isNotEmpty()) {
                item.children.forEach {
                    if (it.type == "text") {
                        u8.b_2.y(it.text)
                        el.E(s_2(it.text))
                    } else {
                        el.E(convertItem(it))
                    }
                }
            }
            return el
        }
    }
}
