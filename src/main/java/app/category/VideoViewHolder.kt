/*
 * Extends the base video holder with the row's PlaybackListener and the adapter's videoListConfig.
 * It adds the row's thumbnail and text views, plus an ArticleViewHolder for the action buttons and
 * counts.
 */
package app.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.article.ArticleViewHolder
import app.ui.clicks.VideoViewHolder as BaseVideoViewHolder
import app.category2.PlaybackListener
import com.lorlevex.news.R

class VideoViewHolder
(
    val adapter: CategoryAdapter,
    itemView: View,
    videoContainer: PlaybackListener
) :
    BaseVideoViewHolder(itemView, videoContainer, adapter.videoListConfig) {
    @JvmField
    val articleHolder: ArticleViewHolder
    @JvmField
    val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
    // The duration text is read from the title id, and the subtitle text from text3.
    @JvmField
    val durationView: TextView = itemView.findViewById(R.id.title)
    @JvmField
    val titleView2: TextView = itemView.findViewById(R.id.subtitle)
    @JvmField
    val subtitleView: TextView = itemView.findViewById(R.id.text3)

    init {
        this.articleHolder = ArticleViewHolder(itemView)
    }
}
