/*
 * A feed row that wraps an optional post with its view type.
 */
package app.detail

import com.lorlevex.news.common.SimplePostModel

data class DetailItem(
    val post: SimplePostModel?,
    override val type: Int,
) : FeedItem
