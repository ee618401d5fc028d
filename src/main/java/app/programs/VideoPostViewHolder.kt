/*
 * Holds the text, bookmark and action views of a type-70 video row. Playback handling comes from
 * VideoViewHolder, which receives the adapter's playback listener and settings.
 */
package app.programs

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.article.ArticleViewHolder as ItemActionsHelper
import app.ui.clicks.VideoViewHolder
import com.lorlevex.news.R

class VideoPostViewHolder(val adapter: NewsListAdapter, itemView: View) : VideoViewHolder(itemView, adapter.videoFragment, adapter.videoListConfig) {

        val summaryView: TextView = itemView.findViewById(R.id.tv_summary)
        val postTitleView: TextView = itemView.findViewById(R.id.tv_title)
        val dateView: TextView = itemView.findViewById(R.id.tv_date)
        val bookmarkButton: ImageView = itemView.findViewById(R.id.bookmark_button)
        val actionsHelper = ItemActionsHelper(itemView)
        /**
         * Nullable alias of the base class's titleView, checked for null before the subtitle is
         * toggled.
         */
        val subtitleView: TextView? = titleView
    }
