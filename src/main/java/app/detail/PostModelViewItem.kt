/*
 * A feed row that pairs an optional Post with its view type.
 */
package app.detail

data class PostModelViewItem(
    val post: Post?,
    override val type: Int,
) : FeedItem
