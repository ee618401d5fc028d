package app.home.feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.DateFormatter
import com.lorlevex.news.R

/**
 * A single-post row without video (a top news card or the featured non-video section): the first
 * article's cover, title in its read or unread colour, and publish date, bound like
 * VideoPostViewHolder's card; the card opens the post and the comment view its comments. Written
 * from its caller.
 */
class ArticleHolder(
    private val mAdapter: HomeSectionAdapter,
    itemView: View,
) : RecyclerView.ViewHolder(itemView), SectionBinder {

    private val coverView: ImageView = itemView.findViewById(R.id.iv_cover)
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val publishView: TextView = itemView.findViewById(R.id.publish)
    private val commentView: TextView = itemView.findViewById(R.id.comment)

    override fun bind(section: HomeNewsSection) {
        val article = section.articles.getOrNull(0) ?: return
        val post = article.rawPost
        mAdapter.glide.load(post.thumbnail).placeholder(R.drawable.ic_thumbnail_placeholder).into(coverView)
        titleView.text = post.title
        val colour = if (article.postCount.readCount > 0) R.color.read_title else R.color.unread_news_title
        titleView.setTextColor(ResourcesCompat.getColor(itemView.resources, colour, null))
        publishView.text = DateFormatter.format(itemView.context, post.publishDate)
        itemView.setOnClickListener(PostClickListener(mAdapter, article, 4))
        commentView.setOnClickListener(PostClickListener(mAdapter, article, 5))
    }
}
