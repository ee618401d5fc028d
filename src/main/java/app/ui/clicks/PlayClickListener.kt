/*
 * Handles a tap on a video cell's thumbnail by asking the holder's parent to attach a player. If
 * the post can play, the overlays are hidden at once. Otherwise the spinner is shown and the
 * holder is re-registered as player listener, so a later ready state can hide it. The click is
 * reported to the parent in both cases.
 */
package app.ui.clicks

import android.view.View

import app.detail.DebouncedClickListener
import app.detail.Post

class PlayClickListener(private val holder: VideoViewHolder, private val post: Post?, private val autoPlay: Boolean) : DebouncedClickListener() {

    override fun onDebouncedClick(v: View) {
        val callback = holder.parentContainer
        callback.onPlayerAttached(holder.playerView)
        val player = holder.playerView.player
        // A null post skips the playability check and is treated as playable.
        if (post == null || callback.canPlayPost(post, autoPlay)) {
            holder.thumbnailView.visibility = View.GONE
            holder.overlayView.visibility = View.GONE
            holder.titleView?.visibility = View.GONE
            holder.progressBar.visibility = View.GONE
        } else {
            holder.progressBar.visibility = View.VISIBLE
            if (player != null) {
                // Removing before adding keeps the holder registered at most once.
                player.removeListener(holder)
                player.addListener(holder)
            }
        }
        callback.onVideoClicked(holder)
    }
}
