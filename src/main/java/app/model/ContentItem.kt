package app.model

import org.jsoup.nodes.Element

/**
 * One block of a post's content JSON as PostWrapper.parseContentJson builds it: the element, its
 * tag and HTML, read by PostContentParser: html is the block's HTML; content is it only for a
 * block that holds an embed (its first child a webview), which the parser reads as an embed row.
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

    val content: String? get() = if (childText != null) html else null
    val html: String get() = element?.outerHtml() ?: ""
}
