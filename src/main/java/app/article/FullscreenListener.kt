/*
 * Passes the YouTube player library's fullscreen callbacks on to the detail fragment. Entering
 * fullscreen hides the inline player, shows the fragment's fullscreen container with the library's
 * view in it, and forces landscape. Exiting reverses these steps and restores the fragment's
 * initialOrientation. Both callbacks keep fragment.isFullscreen in step.
 */
package app.article

import androidx.fragment.app.FragmentActivity
import android.content.pm.ActivityInfo
import android.view.View
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener as FullscreenCallback

class FullscreenListener(fragment: ArticleDetailFragment, activity: FragmentActivity) : FullscreenCallback {
    val fragment: ArticleDetailFragment
    val activity: FragmentActivity

    override fun onExitFullscreen() {
        fragment.isFullscreen = false
        fragment.youTubePlayerView.setVisibility(View.VISIBLE)
        activity.setRequestedOrientation(fragment.initialOrientation)
        fragment.fullscreenViewContainer.setVisibility(View.GONE)
        // Clearing the container stops the next onEnterFullscreen from adding a second fullscreen
        // view beside the old one.
        fragment.fullscreenViewContainer.removeAllViews()
    }

    override fun onEnterFullscreen(fullscreenView: View, exitFullscreen: () -> Unit) {
        fragment.isFullscreen = true
        fragment.youTubePlayerView.setVisibility(View.GONE)
        fragment.fullscreenViewContainer.setVisibility(View.VISIBLE)
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        fragment.fullscreenViewContainer.addView(fullscreenView)
    }

    init {
        this.activity = activity
        this.fragment = fragment
    }
}
