package com.alsavio.custom.doubletap

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import tap.DoubleTapController
import tap.ShowClickListener

/**
 * Double-tap seek overlay of CustomPlayerView: each tap of a double-tap run seeks [player] 10 s
 * forward or back, as [listener] decides from the tap position. The listener is told when a run
 * starts and ends, so it can show the overlay and hold back the controls meanwhile.
 */
class YouTubeOverlay(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), DoubleTapController {
    var listener: ShowClickListener? = null
    var playerView: PlayerView? = null
    var player: Player? = null
    private var seeking = false

    override fun onDoubleTapStarted(posX: Float, posY: Float) {
        onDoubleTapProgressUp(posX, posY)
    }

    override fun onDoubleTapProgressUp(posX: Float, posY: Float) {
        val player = player ?: return
        val view = playerView ?: return
        val forward = listener?.shouldForward(player, view, posX) ?: return
        if (!seeking) {
            seeking = true
            listener?.onAnimationStart()
        }
        val duration = if (player.duration == C.TIME_UNSET) Long.MAX_VALUE else player.duration
        val target = player.currentPosition + if (forward) 10_000L else -10_000L
        player.seekTo(target.coerceIn(0L, duration))
    }

    override fun onDoubleTapFinished() {
        if (seeking) {
            seeking = false
            listener?.onAnimationEnd()
        }
    }
}
