/*
 * Holds the views of a tablet top-highlight row of type 101 for NewsListAdapter.topPostViewHolder,
 * looked up once when the holder is created. The adapter reference gives the binder the image
 * loader and the host listener.
 */
package app.programs

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.article.ArticleViewHolder as ItemActionsHelper
import com.lorlevex.news.R

class TopPostViewHolder(val adapter: NewsListAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailView: ImageView = itemView.findViewById(R.id.image_view_thumbnail)
        /**
         * The badge is shown or hidden depending on whether the item's summary() is empty.
         */
        val badgeView: ImageView = itemView.findViewById(R.id.image_videoicon_badge)
        val subtitleView: TextView = itemView.findViewById(R.id.tv_subtitle)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val summaryView: TextView = itemView.findViewById(R.id.tv_summary)
        val dateView: TextView = itemView.findViewById(R.id.tv_date)
        val bookmarkButton: ImageView = itemView.findViewById(R.id.bookmark_button)
        val actionsHelper = ItemActionsHelper(itemView)
    }
