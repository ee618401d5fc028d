/*
 * Waits for a child of the RecyclerView to detach, then unregisters itself and, one second later
 * on the main thread, runs a TaskRunner built from the view, listener, settings and 21. Attaches
 * do nothing.
 */
package app.ui

import app.category2.PlaybackListener
import app.dispatch.TaskRunner
import app.player.PlaybackSettings

import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewListener(
    private val recyclerView: RecyclerView,
    private val playbackListener: PlaybackListener,
    private val playerService: PlaybackSettings,
) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        // Removing itself first means later detaches post no further tasks.
        recyclerView.removeOnChildAttachStateChangeListener(this)
        Handler(Looper.getMainLooper()).postDelayed(TaskRunner(recyclerView, playbackListener, playerService, 21), 1000L)
    }
}
