package app.ui

import app.article.ItemViewFinder
import app.category2.PlaybackListener
import app.dispatch.TaskRunner
import app.gallery.ViewerHolder
import app.player.PlaybackSettings
import app.viewer.ImageViewer

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.r0_2

class RecyclerViewListener(
    private val recyclerView: RecyclerView,
    private val playbackListener: PlaybackListener,
    private val playerService: PlaybackSettings,
) : r0_2 {

    override fun b(view: View) {
    }

    override fun d(view: View) {
        recyclerView.C?.remove(this)
        // The TaskRunner runs on the main looper one second later, whatever thread calls d.
        Handler(Looper.getMainLooper()).postDelayed(TaskRunner(recyclerView, playbackListener, playerService, 21), 1000L)
    }
}

class RecyclerViewListener2(
    private val holder: ViewerHolder,
    private val recyclerView: RecyclerView,
    private val listener: ItemViewFinder,
) : r0_2 {

    override fun b(view: View) {
    }

    override fun d(view: View) {
        // Returns early if holder.value or its currentPosition is null.
        val position = (holder.value as ImageViewer?)?.currentPosition ?: return
        // Acts only when the view's position equals currentPosition.
        if (RecyclerView.P(view) == position.toInt()) {
            val imageView = listener.findViewForPosition(position)
            // The found view is cast to ImageView; any other view type throws.
            if (imageView != null) (holder.value as ImageViewer).updateImage(position, imageView as ImageView)
        }
    }
}
