package app.model

import org.jsoup.nodes.Element

/**
 * One block of a post's content JSON as PostWrapper.parseContentJson builds it: the element, its
 * tag and HTML, read by PostContentParser (content and html are the HTML text under the names the
 * parser uses).
 */
class ContentItem {
    var index = -1
    var tag: String? = null
    var text: String? = null
    var rawText: String? = null
    var element: Element? = null
    var childText: String? = null
    var caption: String? = null
    // Read percent weight of the block; -1 until measured.
    var length = -1

    val content: String? get() = text
    val html: String get() = text ?: ""
}
