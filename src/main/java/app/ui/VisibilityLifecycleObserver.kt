package app.ui

import app.category2.PlaybackListener

import androidx.lifecycle.i_2
import androidx.lifecycle.y_2

class VisibilityLifecycleObserver : i_2 {
    override fun d(owner: y_2) {
    }

    override fun onStart(owner: y_2) {
    }

    /**
     * The resumed flag is set before isActive() is checked, and owners that are not a
     * PlaybackListener are ignored.
     */
    override fun c(owner: y_2) {
        if (owner is PlaybackListener) {
            owner.setResumed(true)
            if (owner.isActive()) owner.onActive()
        }
    }

    override fun f(owner: y_2) {
        if (owner is PlaybackListener) {
            // The flag is cleared before update(), so update() sees the owner as not resumed.
            owner.setResumed(false)
            owner.update()
        }
    }

    override fun onStop(owner: y_2) {
    }

    override fun onDestroy(owner: y_2) {
    }
}
