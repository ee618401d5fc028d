/*
 * Binds a video row on top of VideoViewHolder, which receives the playback container and the
 * adapter's videoListConfig at construction. Views are found by id once, and the getters at the
 * end return these fields or the shared ArticleViewHolder.
 */
package app.dortadex.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.article.ArticleViewHolder
import app.ui.clicks.VideoViewHolder
import app.category2.PlaybackListener as VideoContainer
import com.lorlevex.news.R

class VideoItemViewHolder(
    val adapterOwner: VideoListAdapter,
    itemView: View,
    videoContainer: VideoContainer
) : VideoViewHolder(itemView, videoContainer, adapterOwner.videoListConfig) {

    val thumbnail: ImageView = with(itemView) {
        findViewById<ImageView>(R.id.thumbnail)
    }

    val title: TextView = with(itemView) {
        findViewById<TextView>(R.id.title)
    }

    val subtitle: TextView = with(itemView) {
        findViewById<TextView>(R.id.source)
    }

    val duration: TextView = with(itemView) {
        // duration reads the view with id date, and the date getter returns this same view.
        findViewById<TextView>(R.id.date)
    }

    val viewHelper = ArticleViewHolder(itemView)

    // The names VideoListAdapter binds for type 70.
    val adapter get() = adapterOwner
    val date get() = duration
    val description: TextView = itemView.findViewById(R.id.description)
    /**
     * Declared nullable, though it always returns the non-null subtitle.
     */
    val category: TextView? get() = subtitle
    val actionsBinder get() = viewHelper
    val bookmarkButton get() = viewHelper.bookmarkButton as ImageView
}
