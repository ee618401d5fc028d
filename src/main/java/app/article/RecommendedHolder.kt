/*
 * Holds and binds a recommended-post row. bind fills the title, thumbnail, category, date, action
 * buttons and bookmark icon. It reads the Glide manager and the action handler from the owning
 * ArticleAdapter. It routes clicks on the icon and on the row through ItemActionListener with
 * codes 1 and 2. The class is open so that bind can be overridden.
 */
package app.article

import com.lorlevex.news.R
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.detail.Post
import app.util.DateFormatter
import app.ui.article.ArticleViewHolder
import com.lorlevex.news.server.response.RawPostRecommended

open class RecommendedHolder(
    private val adapter: ArticleAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val imageView = itemView.findViewById<ImageView>(R.id.imageView)!!
    val iconView = itemView.findViewById<ImageView>(R.id.iconView)!!
    val titleView = itemView.findViewById<TextView>(R.id.titleView)!!
    val summaryView = itemView.findViewById<TextView>(R.id.subtitleView)!!
    val dateView = itemView.findViewById<TextView>(R.id.timeView)!!
    val actionsHelper = ArticleViewHolder(itemView)
    /**
     * The title goes into summaryView. The red style is used when stats().readCount is positive, and blue
     * otherwise.
     */
    open fun bind(it: Post) {
        val title = it.title
        summaryView.run {
            text = title
            setTextAppearance(context, if (it.stats().readCount > 0) R.style.TextSmallMediumRedA else R.style.TextSmallMediumBlueA)
        }
        adapter.glide.load(it.thumbnailUrl()).into(imageView)
        // This smart cast requires every post passed in to be a RawPostRecommended, and any other
        // Post throws ClassCastException after the title and thumbnail are already set.
        it as RawPostRecommended
        // The category name is parsed as HTML, so entities and tags in it are rendered rather than
        // shown as raw text.
        titleView.text = Html.fromHtml(it.primaryCatName)
        dateView.text = DateFormatter.format(itemView.context, it.displayDate())
        actionsHelper.bind(itemView.context, it, adapter.actionHandler)
        // The icon is set in both branches because a recycled holder keeps the previous post's
        // image.
        if (it.isBookmarked) {
            iconView.setImageResource(R.drawable.ic_jtt_star)
        } else {
            iconView.setImageResource(R.drawable.ic_jtt_title_line)
        }
        // New listeners are attached on every bind so that clicks act on the post currently bound.
        iconView.setOnClickListener(ItemActionListener(adapter, it, 1))
        itemView.setOnClickListener(ItemActionListener(adapter, it, 2))
    }
}
