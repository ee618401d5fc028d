package app.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.category2.PlaybackListener
import app.ui.clicks.VideoViewHolder

/**
 * Inline autoplay once a video list stops scrolling (PaginationScrollListener index 7): with
 * autoplay on and the screen in view, the first fully visible video row is handed to the screen's
 * player. Written from its caller.
 */
object ScrollTracker {
    fun onScrollIdle(recyclerView: RecyclerView, screen: PlaybackListener, autoPlay: Boolean, userVisible: Boolean) {
        if (!autoPlay || !userVisible || !screen.isMostlyVisible()) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        for (position in layoutManager.findFirstCompletelyVisibleItemPosition()..layoutManager.findLastCompletelyVisibleItemPosition()) {
            val holder = recyclerView.findViewHolderForAdapterPosition(position)
            if (holder is VideoViewHolder) {
                screen.onChildAttached(holder)
                return
            }
        }
    }
}
