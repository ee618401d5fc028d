package app.ui

import app.category2.PlaybackListener

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.r0_2

class VisibilityScrollListener(private val playbackListener: PlaybackListener, private val recyclerView: RecyclerView) :
    r0_2 {

    override fun b(view: View) {
        // Does nothing while playbackListener is inactive; otherwise only holders that are
        // PlaybackListener are updated.
        if (!playbackListener.isActive()) return
        val viewHolder = recyclerView.Q(view)
        if (viewHolder is PlaybackListener) viewHolder.update()
    }

    override fun d(view: View) {}
}
