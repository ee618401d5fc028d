/*
 * Holds a category row with several images and text lines, each view looked up once by id. An
 * ArticleViewHolder on the same item view handles the row's action buttons and counts.
 */
package app.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.article.ArticleViewHolder
import com.lorlevex.news.R

class MultiImageViewHolder
 (val adapter: CategoryAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    @JvmField
    val articleHolder: ArticleViewHolder
    @JvmField
    val mainImageView: ImageView
    @JvmField
    val thumbnailView: ImageView
    @JvmField
    val extraImageView: ImageView
    @JvmField
    val categoryView: TextView
    @JvmField
    val titleView: TextView
    @JvmField
    val authorView: TextView
    @JvmField
    val dateView: TextView

    // Ids are shared across roles: the title sits in subtitle, and the category, date and author
    // sit in text1, text2 and text3.
    init {
        this.titleView = itemView.findViewById(R.id.subtitle)
        this.categoryView = itemView.findViewById(R.id.text1)
        this.dateView = itemView.findViewById(R.id.text2)
        this.authorView = itemView.findViewById(R.id.text3)
        this.mainImageView = itemView.findViewById(R.id.icon)
        this.thumbnailView = itemView.findViewById(R.id.thumbnail)
        this.extraImageView = itemView.findViewById(R.id.image)
        // Created after the row's own views, from the same itemView.
        this.articleHolder = ArticleViewHolder(itemView)
    }
}
