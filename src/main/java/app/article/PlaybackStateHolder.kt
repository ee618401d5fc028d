/*
 * Records what a YouTube player reports to this listener. Each state change overwrites state, and
 * each playback rate change is turned into a float speed. Until the first callback arrives, state
 * stays UNKNOWN and speed stays 1. Both are public vars, so they can be read back at any time.
 */
package app.article

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

/** Keeps the article video's last player state and speed, so a rotation can resume them. */
class PlaybackStateHolder : AbstractYouTubePlayerListener() {
    var state = PlayerConstants.PlayerState.UNKNOWN
    var speed = 1f

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
        this.state = state
    }

    override fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: PlayerConstants.PlaybackRate) {
        // Only the listed rates change the speed. Any other rate, such as UNKNOWN, falls to 1f,
        // the normal speed.
        speed = when (playbackRate) {
            PlayerConstants.PlaybackRate.RATE_0_25 -> 0.25f
            PlayerConstants.PlaybackRate.RATE_0_5 -> 0.5f
            PlayerConstants.PlaybackRate.RATE_0_75 -> 0.75f
            PlayerConstants.PlaybackRate.RATE_1_25 -> 1.25f
            PlayerConstants.PlaybackRate.RATE_1_5 -> 1.5f
            PlayerConstants.PlaybackRate.RATE_1_75 -> 1.75f
            PlayerConstants.PlaybackRate.RATE_2 -> 2f
            else -> 1f
        }
    }
}
