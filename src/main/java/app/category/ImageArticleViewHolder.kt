/*
 * Holds an image article row's avatar, thumbnail, title, subtitle and date views, each looked up
 * once by id. An ArticleViewHolder on the same item view handles the row's action buttons and
 * counts.
 */
package app.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.article.ArticleViewHolder
import com.lorlevex.news.R

class ImageArticleViewHolder
 (val adapter: CategoryAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    @JvmField
    val articleHolder: ArticleViewHolder
    @JvmField
    val avatarView: ImageView
    @JvmField
    val thumbnailView: ImageView
    @JvmField
    val titleView: TextView
    @JvmField
    val subtitleView: TextView
    @JvmField
    val dateView: TextView

    init {
        this.titleView = itemView.findViewById(R.id.title)
        this.avatarView = itemView.findViewById(R.id.avatar)
        this.thumbnailView = itemView.findViewById(R.id.thumbnail)
        this.subtitleView = itemView.findViewById(R.id.subtitle)
        this.dateView = itemView.findViewById(R.id.text3)
        // The row layout is expected to carry the share, bookmark, comment and more buttons and
        // the three count ids.
        this.articleHolder = ArticleViewHolder(itemView)
    }
}
