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

class RecyclerViewListener(
    private val recyclerView: RecyclerView,
    private val playbackListener: PlaybackListener,
    private val playerService: PlaybackSettings,
) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        recyclerView.removeOnChildAttachStateChangeListener(this)
        // The TaskRunner runs on the main looper one second later, whatever thread calls d.
        Handler(Looper.getMainLooper()).postDelayed(TaskRunner(recyclerView, playbackListener, playerService, 21), 1000L)
    }
}

class RecyclerViewListener2(
    private val holder: ViewerHolder,
    private val recyclerView: RecyclerView,
    private val listener: ItemViewFinder,
) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        // Returns early if holder.value or its currentPosition is null.
        val position = (holder.value as ImageViewer?)?.currentPosition ?: return
        // Acts only when the view's position equals currentPosition.
        if (recyclerView.getChildAdapterPosition(view) == position.toInt()) {
            val imageView = listener.findViewForPosition(position)
            // The found view is cast to ImageView; any other view type throws.
            if (imageView != null) (holder.value as ImageViewer).updateImage(position, imageView as ImageView)
        }
    }
}
