/*
 * Holds a featured article row's title, icon, thumbnail, subtitle and date views, each looked up
 * once by id. The row's action buttons and counts are handled by an ArticleViewHolder built on the
 * same item view.
 */
package app.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.article.ArticleViewHolder
import com.lorlevex.news.R

class FeaturedArticleViewHolder
(val adapter: CategoryAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    @JvmField
    val articleHolder: ArticleViewHolder
    @JvmField
    val thumbnailView: ImageView
    @JvmField
    val iconView: ImageView
    @JvmField
    val titleView: TextView
    @JvmField
    val subtitleView: TextView
    @JvmField
    val dateView: TextView

    init {
        this.titleView = itemView.findViewById(R.id.title)
        this.iconView = itemView.findViewById(R.id.icon)
        this.thumbnailView = itemView.findViewById(R.id.thumbnail)
        this.subtitleView = itemView.findViewById(R.id.subtitle)
        this.dateView = itemView.findViewById(R.id.text3)
        // Built on the same itemView, so this row's layout is expected to hold every id that
        // ArticleViewHolder looks up.
        this.articleHolder = ArticleViewHolder(itemView)
    }
}
