/*
 * Wraps a post item's action row. The constructor that takes an item view finds the count labels
 * and buttons by id. bind then writes the post's comment, like and view counts and hooks each
 * button to an ArticleActionListener with an action code. The no-argument constructor leaves every
 * lateinit view unset, so bind on such an instance throws until they are assigned.
 */
package app.ui.article

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.detail.ArticleActionListener
import app.detail.Post
import app.ui.clicks.PostActionClickListener
import app.util2.AppUtils
import com.lorlevex.news.R
import kotlin.math.max

class ArticleViewHolder
() {
    lateinit var commentCountView: TextView
    lateinit var likeCountView: TextView
    lateinit var viewCountView: TextView
    lateinit var moreButton: ImageButton
    lateinit var shareButton: View
    lateinit var commentButton: View
    lateinit var bookmarkButton: View

    constructor(itemView: View) : this() {
        shareButton = itemView.findViewById(R.id.share_button)
        bookmarkButton = itemView.findViewById(R.id.bookmark_button)
        commentButton = itemView.findViewById(R.id.comment_button)
        moreButton = itemView.findViewById(R.id.more_button)
        commentCountView = itemView.findViewById(R.id.comment_count)
        likeCountView = itemView.findViewById(R.id.like_count)
        viewCountView = itemView.findViewById(R.id.view_count)
    }

    // Reads stats once, then formats each count through AppUtils.formatCount into its string
    // resource.
    fun bind(context: Context, article: Post, actionListener: ArticleActionListener?) {
        val stats = article.stats()

        // A negative comment count is raised to 0 before formatting, so -2 shows as 0.
        var commentCount = AppUtils.formatCount(
            max(
                stats.commentCount.toDouble(), 0.0
            ).toInt()
        )
        commentCountView.text = context.getString(R.string.comment_count, commentCount)

        // Reuses the same variable for the like count, which is not clamped.
        commentCount = AppUtils.formatCount(
            stats.likeCount
        )
        likeCountView.text = context.getString(R.string.like_count, commentCount)

        // readCount picks the plural form and also fills the placeholder.
        viewCountView.text = context.resources
            .getQuantityString(
                R.plurals.view_count,
                stats.readCount,
                stats.readCount
            )

        val liked = stats.myLike == 1

        // Only a myLike of exactly 1 shows more_6; any other value shows more_5.
        moreButton.setImageResource(if (liked) R.drawable.more_6 else R.drawable.more_5)

        if (actionListener != null) {
            // Action codes passed on: 0 like (the more button carries the like icon), 1 share,
            // 2 comment, 3 bookmark.
            shareButton.setOnClickListener(PostActionClickListener(actionListener, article, 1))
            bookmarkButton.setOnClickListener(
                PostActionClickListener(
                    actionListener,
                    article,
                    3
                )
            )
            commentButton.setOnClickListener(PostActionClickListener(actionListener, article, 2))
            moreButton.setOnClickListener(PostActionClickListener(actionListener, article, 0))
        }

    }
}
