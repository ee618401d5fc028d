package tap

import androidx.media3.common.Player
import androidx.media3.ui.PlayerView

/**
 * The player view behind a YouTubeOverlay: told when the overlay starts and ends its seek
 * animation, and asked which way a tap at posX seeks (true forward, false back, null none).
 */
interface ShowClickListener {
    fun onAnimationStart()

    fun onAnimationEnd()

    fun shouldForward(player: Player, playerView: PlayerView, posX: Float): Boolean?
}
