/*
 * Swaps a page's fullscreen video into a host container and back. onShowCustomView keeps the
 * page's view and callback, hides the normal content and sets the flag. onHideCustomView undoes
 * each step and clears the kept references.
 */
package app.livevideo

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import app.common.FullscreenToggleListener
import com.lorlevex.news.features.live.VideoEnabledWebView

/**
 * Chrome client of the live page's web view: a page's fullscreen video is shown in
 * [activityVideoView] in place of [activityNonVideoView], and [fullscreenCallback] hears of each
 * switch.
 */
class VideoWebChromeClient : WebChromeClient() {
    var activityNonVideoView: View? = null
    var activityVideoView: ViewGroup? = null
    var webView: VideoEnabledWebView? = null
    var isVideoFullscreen = false
    var fullscreenCallback: FullscreenToggleListener? = null
    private var videoView: View? = null
    private var videoViewCallback: CustomViewCallback? = null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        videoView = view
        videoViewCallback = callback
        activityNonVideoView?.visibility = View.INVISIBLE
        activityVideoView?.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        activityVideoView?.visibility = View.VISIBLE
        isVideoFullscreen = true
        fullscreenCallback?.onFullscreenChanged(true)
    }

    override fun onHideCustomView() {
        // A hide with no show before it returns at once, so the listener never hears of a change
        // that did not happen.
        if (!isVideoFullscreen) return
        activityVideoView?.visibility = View.INVISIBLE
        activityVideoView?.removeView(videoView)
        activityNonVideoView?.visibility = View.VISIBLE
        // The page is told its custom view is gone before the kept callback is cleared below.
        videoViewCallback?.onCustomViewHidden()
        isVideoFullscreen = false
        videoView = null
        videoViewCallback = null
        fullscreenCallback?.onFullscreenChanged(false)
    }
}
