package app.ui

import app.category2.PlaybackListener

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class VisibilityLifecycleObserver : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    /**
     * The resumed flag is set before isMostlyVisible() is checked, and owners that are not a
     * PlaybackListener are ignored.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (owner is PlaybackListener) {
            owner.setVisibleToUser(true)
            if (owner.isMostlyVisible()) owner.startPlayback()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        if (owner is PlaybackListener) {
            // The flag is cleared before stopPlayback(), so stopPlayback() sees the owner as not resumed.
            owner.setVisibleToUser(false)
            owner.stopPlayback()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }
}
