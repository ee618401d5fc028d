package app.common

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager

/**
 * Told when a web page's video enters or leaves fullscreen (kind 6: the live page of [host]).
 * Fullscreen hides the system bars and keeps the screen on; leaving restores both.
 */
class FullscreenToggleListener(val kind: Int, val context: Context?, val host: Any, var isFullscreen: Boolean) {
    fun onFullscreenChanged(fullscreen: Boolean) {
        isFullscreen = fullscreen
        val window = (context as? Activity)?.window ?: return
        val flags = WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        if (fullscreen) {
            window.addFlags(flags)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            window.clearFlags(flags)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }
}
