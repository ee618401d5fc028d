package app.category2

import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import app.detail.Post
import app.ui.clicks.VideoViewHolder
import home.UserVisibilityListener

/**
 * A screen or row that plays feed videos inline: the shared player goes to the mostly visible
 * video row, and the bottom navigation reports the screen's visibility through setVisibleToUser.
 */
interface PlaybackListener : UserVisibilityListener {
    /** Screens without a video list (the live page) keep the defaults of the three list members. */
    fun isMostlyVisible(): Boolean = false

    fun canPlayPost(post: Post, allowCellular: Boolean): Boolean

    fun onPlayerAttached(playerView: PlayerView)

    fun startPlayback()

    fun stopPlayback()

    fun onChildAttached(holder: VideoViewHolder) {}

    /** A video row's play thumbnail was tapped (PlayClickListener). */
    fun onVideoClicked(holder: RecyclerView.ViewHolder) {}
}
