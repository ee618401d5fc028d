/*
 * Holds the views of a type-71 text row for NewsListAdapter.articlePostViewHolder, looked up once
 * when the holder is created. The adapter reference gives that binder the Glide loader and the
 * host listener.
 */
package app.programs

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.article.ArticleViewHolder as ItemActionsHelper
import com.lorlevex.news.R

class ArticlePostViewHolder(val adapter: NewsListAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val summaryView: TextView = itemView.findViewById(R.id.tv_summary)
        val dateView: TextView = itemView.findViewById(R.id.tv_date)
        val bookmarkButton: ImageView = itemView.findViewById(R.id.bookmark_button)
        val thumbnailView: ImageView = itemView.findViewById(R.id.image_view_thumbnail)
        val actionsHelper = ItemActionsHelper(itemView)
    }
