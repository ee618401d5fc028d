package app.category2

import app.article.ChromeClient

import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.webkit.WebChromeClient
import android.widget.FrameLayout

class FullscreenChromeClient(
    private val host: WebViewFragment,
) : ChromeClient(host, 3) {

    override fun onHideCustomView() {
        host.apply {
            // Repeated hide calls do nothing once fullscreen has ended.
            if (!isFullscreen) return
            // Hide the custom view.
            videoContainer?.visibility = View.INVISIBLE
            // Remove the custom view from its container.
            videoContainer?.removeView(customViewContainer)
            // Call the custom view callback to indicate that the custom view has been closed.
            val callback = customViewCallback
            // The hidden callback is only invoked when the callback's class name does not contain
            // ".chromium.".
            if (callback != null && !callback::class.java.name.contains(".chromium.")) customViewCallback?.onCustomViewHidden()
            // Reset the isFullscreen flag and the container view and callback.
            isFullscreen = false
            // Cleared after removal so the next onShowCustomView starts with no leftover view or
            // callback.
            customViewContainer = null
            customViewCallback = null
            // Show the system bars again.
            activity?.apply {
                // The insets controller exists only from API 30; on older versions the system bars
                // are not changed here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window?.insetsController?.show(WindowInsets.Type.systemBars())
                }
            }
            appBarLayout?.visibility = View.VISIBLE
            // Restore the previous screen orientation.
            activity?.requestedOrientation = orientation
        }
    }

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback) {
        // Views that are not FrameLayouts are ignored, so fullscreen is not entered and the
        // callback is not kept.
        if (view !is FrameLayout) return
        host.apply {
            // Set the isFullscreen flag and assign the container view and callback.
            isFullscreen = true
            customViewContainer = view
            customViewCallback = callback
            // Add the container view to the video container.
            videoContainer?.addView(customViewContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // Make the video container visible.
            videoContainer?.visibility = View.VISIBLE
            // Set full screen and hide the system bars.
            activity?.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window?.insetsController?.apply {
                        hide(WindowInsets.Type.systemBars())
                    }
                }
            }
            // The app bar is hidden while fullscreen and made visible again in onHideCustomView.
            appBarLayout?.visibility = View.GONE
            // Let the sensor decide the screen orientation.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }
}
