/*
 * Turns raw sensor orientation angles into portrait or landscape changes for a video screen and
 * moves the activity's player in or out of fullscreen. Mode 0 serves an ArticleDetailFragment and
 * any other mode serves a ChannelVideoFragment. Both act only when system auto-rotate is on and
 * the fragment state is not saved. From Android N, the activity must also be outside
 * picture-in-picture. Angles within 18 degrees of 0, 90 or 270 count as portrait, landscape or
 * reverse landscape. A view model's orientationState (1 portrait, 2 landscape) is checked first,
 * so each change acts only once.
 */
package app.article

import android.os.Build
import android.provider.Settings
import android.view.OrientationEventListener
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.livetv.ChannelVideoFragment
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState as PlaybackState
import com.alsavio.custom.VideoActivity

class VideoOrientationListener(private val activity: FragmentActivity, private val host: Fragment, private val mode: Int) :
    OrientationEventListener(activity) {
    override fun onOrientationChanged(orientationValue: Int) {
        when (this.mode) {
            0 -> {
                // ORIENTATION_UNKNOWN, reported when the device lies flat, changes nothing.
                if (orientationValue != OrientationEventListener.ORIENTATION_UNKNOWN) {
                    val fragment = this.host as ArticleDetailFragment
                    // Orientation handling is skipped entirely while the photo adapter exists and
                    // is loaded.
                    if ((fragment.photoAdapter == null) || !fragment.photoAdapter!!.loaded) {
                        val videoActivity = this.activity as VideoActivity
                        // 1: auto-rotate is enabled
                        if ((Settings.System.getInt(videoActivity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) ==
                                    1) && !fragment.isStateSaved) {
                            // isInPictureInPictureMode is available from API 24, hence the version
                            // check. In picture-in-picture the event is ignored.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (videoActivity.isInPictureInPictureMode) {
                                    return
                                }
                            }
                            // Example: 80 is landscape, 270 is reverse landscape, and 5 or 350 is
                            // portrait. An angle of 180 or 45 matches none of these and changes
                            // nothing.
                            val pseudoPortrait = (orientationValue >= 342) || (orientationValue <= 18)
                            val pseudoLandscape = ((orientationValue <= 108) && (orientationValue >= 72))
                            val pseudoReverseLandscape = ((orientationValue <= 288) && (orientationValue >= 252))
                            val phPlayState: PlaybackState = PlaybackState.PLAYING
                            val phs = fragment.playbackStateHolder

                            // The portrait test comes first. Any non-portrait angle outside the
                            // two landscape bands is ignored.
                            if (!pseudoPortrait) {
                                if (pseudoLandscape || pseudoReverseLandscape) {
                                    // orientation state 2: landscape
                                    if (fragment.articleViewModel.orientationState.get() != 2) {
                                        // The new state is recorded before acting, so further
                                        // sensor events at the same orientation do nothing.
                                        fragment.articleViewModel.orientationState
                                            .set(2)
                                        // With a player controller, only the speed and
                                        // play-when-ready are saved on the fragment. Fullscreen is
                                        // entered only when there is no controller.
                                        if (fragment.videoPlayerController != null) {
                                            // phs holds the player's last reported speed and
                                            // state. Play-when-ready becomes true only when that
                                            // state is PLAYING.
                                            fragment.playbackSpeed = phs.speed
                                            fragment.isPlayWhenReady = !(phs.state != phPlayState)
                                        } else {
                                            val currentActivity: VideoActivity? = fragment.activity as VideoActivity?
                                            if ((currentActivity != null) && (currentActivity.getActivePlayerView() != currentActivity.fullscreenPlayerView)) {
                                                val webView = fragment.webViewPlaceholder
                                                // Fullscreen is not entered while the web view
                                                // placeholder is visible or the paywall is shown.
                                                // The state already reads landscape, though, so it
                                                // is not tried again until portrait is seen.
                                                if (((webView == null) || (webView.visibility != View.VISIBLE)) && !fragment.isPaywallShown) {
                                                    currentActivity.enterFullscreen()
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // orientation state 1: portrait
                                if (fragment.articleViewModel.orientationState.get() != 1) {
                                    fragment.articleViewModel.orientationState
                                        .set(1)
                                    // Returning to portrait with a controller also just saves
                                    // speed and play-when-ready, instead of leaving fullscreen.
                                    if (fragment.videoPlayerController != null) {
                                        fragment.playbackSpeed = phs.speed
                                        fragment.isPlayWhenReady = !(phs.state != phPlayState)
                                    } else {
                                        val currentActivity: VideoActivity? = fragment.activity as VideoActivity?
                                        if ((currentActivity != null) && (currentActivity.getActivePlayerView() == currentActivity.fullscreenPlayerView)) {
                                            currentActivity.exitFullscreen()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                // -1 is the same unknown-orientation value that the first branch tests by name.
                if (orientationValue != -1) {
                    val hostActivity = this.activity
                    // 1: auto-rotate is enabled
                    if ((Settings.System.getInt(hostActivity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) ==
                                1)
                    ) {
                        val fragment = this.host as ChannelVideoFragment
                        // Unlike mode 0, this branch has no photo-adapter, paywall or
                        // player-controller checks, and it returns early when the state is saved.
                        if (fragment.isStateSaved) return
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (hostActivity.isInPictureInPictureMode) {
                                return
                            }
                        }
                        val pseudoPortrait = ((orientationValue >= 342) || (orientationValue <= 18))
                        val pseudoLandscape = ((orientationValue <= 108) && (orientationValue >= 72))
                        val pseudoReverseLandscape = ((orientationValue <= 288) && (orientationValue >= 252))

                        if (!pseudoPortrait) {
                            if (pseudoLandscape || pseudoReverseLandscape) {
                                // orientation state 2: landscape
                                if (fragment.scheduleViewModel.orientationState.get() != 2) {
                                    // As in mode 0, the state is stored before fullscreen is
                                    // entered, so a null activity still leaves it marked as
                                    // landscape.
                                    fragment.scheduleViewModel.orientationState
                                        .set(2)
                                    // Fullscreen is entered only when another view is active, so a
                                    // player already in fullscreen is left alone.
                                    val currentActivity: VideoActivity? = fragment.activity as VideoActivity?
                                    if ((currentActivity != null) && (currentActivity.getActivePlayerView() != currentActivity.fullscreenPlayerView)) {
                                        currentActivity.enterFullscreen()
                                    }
                                }
                            }
                        } else {
                            // orientation state 1: portrait
                            if (fragment.scheduleViewModel.orientationState.get() != 1) {
                                fragment.scheduleViewModel.orientationState
                                    .set(1)
                                val currentActivity: VideoActivity? = fragment.activity as VideoActivity?
                                if ((currentActivity != null) && (currentActivity.getActivePlayerView() == currentActivity.fullscreenPlayerView)) {
                                    currentActivity.exitFullscreen()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
