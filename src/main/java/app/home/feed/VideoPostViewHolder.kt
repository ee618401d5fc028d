/*
 * Binds a section's first article as a video card. It loads the thumbnail through the adapter's
 * Glide manager and sets up the video through the inherited VideoViewHolder.bind. It then fills in
 * the title, duration and publish date and attaches the click handlers.
 */
package app.home.feed

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.util.DateFormatter
import com.lorlevex.news.R
import app.ui.clicks.VideoViewHolder

class VideoPostViewHolder(
    private val mAdapter: HomeSectionAdapter,
    itemView: View,
) : VideoViewHolder(itemView, mAdapter.videoContainer, mAdapter.videoListConfig), SectionBinder {

    private val postTitleView: TextView = itemView.findViewById(R.id.title)
    private val videoDuration: TextView? = itemView.findViewById(R.id.duration)
    private val publishView: TextView = itemView.findViewById(R.id.publish)
    private val commentView: TextView = itemView.findViewById(R.id.comment)

    override fun bind(section: HomeNewsSection) {
        // A section with no articles returns early, leaving whatever the recycled view last
        // showed.
        val article = section.articles.getOrNull(0) ?: return
        val post = article.rawPost
        mAdapter.glide
            .load(post.thumbnail)
            .placeholder(R.drawable.ic_thumbnail_placeholder)
            .into(thumbnailView)
        // Passes the adapter's last and current positions and the in-feed setting, so video state
        // follows the shared adapter positions.
        bind(
            article,
            mAdapter.lastPosition,
            mAdapter.currentPosition,
            mAdapter.videoListConfig.inFeedEnabled,
            true
        )

        val postTitle = post.plainTitle()
        postTitleView.text = postTitle
        when {
            // Any read count above zero gives the read title colour; zero or less gives the unread
            // colour.
            article.postCount.readCount > 0 -> postTitleView.setTextColor(ResourcesCompat.getColor(itemView.resources, R.color.read_title, null))
            else -> postTitleView.setTextColor(
                ResourcesCompat.getColor(
                    itemView.resources,
                    R.color.unread_news_title, null
                )
            )
        }

        videoDuration?.apply {
            // INVISIBLE keeps the duration's space, so the layout does not shift when a duration
            // is empty.
            visibility = if (post.featuredVideoDuration.isEmpty()) View.INVISIBLE else View.VISIBLE
            text = post.featuredVideoDuration
        }

        val context = itemView.context
        publishView.text = DateFormatter.format(context, post.publishDate)

        // The card and the comment button share the same article but pass different kinds, 4 and
        // 5, to PostClickListener.
        itemView.setOnClickListener(PostClickListener(mAdapter, article, 4))
        commentView.setOnClickListener(PostClickListener(mAdapter, article, 5))
    }
}
