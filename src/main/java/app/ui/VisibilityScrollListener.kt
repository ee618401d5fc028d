/*
 * Whenever a child attaches while the given listener reports itself mostly visible, stops playback
 * on that child's view holder if it is also a PlaybackListener. Detaches are ignored.
 */
package app.ui

import app.category2.PlaybackListener

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class VisibilityScrollListener(private val playbackListener: PlaybackListener, private val recyclerView: RecyclerView) :
    RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
        if (!playbackListener.isMostlyVisible()) return
        val viewHolder = recyclerView.getChildViewHolder(view)
        if (viewHolder is PlaybackListener) viewHolder.stopPlayback()
    }

    override fun onChildViewDetachedFromWindow(view: View) {}
}
