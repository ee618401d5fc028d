/*
 * Handles clicks on CustomPlayerControlView buttons, with action choosing the effect: 0 and 1 mute
 * and unmute by setting the player volume and swapping the two buttons' visibility, 2 opens the
 * settings bottom sheet, 3 and 4 enter and exit fullscreen, 5 does nothing, and any other value
 * seeks to the default position. Each click reads the view's current player and actionListener.
 */
package app.player.internal

import android.view.View
import com.alsavio.custom.CustomPlayerControlView
import com.alsavio.custom.VideoActivity
import player.settings.SettingsBottomSheet

class PlayerControlClickListener(
    val view: CustomPlayerControlView,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                view.player?.setVolume(0.0f)
                // The button swap happens whether or not a player is attached.
                view.muteButton!!.visibility = View.GONE
                view.unmuteButton?.visibility = View.VISIBLE
            }
            1 -> {
                view.player?.setVolume(1.0f)
                view.unmuteButton!!.visibility = View.GONE
                view.muteButton?.visibility = View.VISIBLE
            }
            2 -> {
                // Settings open only when both a player and an actionListener exist, and the
                // listener is cast to VideoActivity to reach its fragment manager.
                if (view.player != null) {
                    if (view.actionListener != null) {
                        val settingsFragment = SettingsBottomSheet()
                        val videoPlayerActivity = view.actionListener as VideoActivity?
                        settingsFragment.show(
                            videoPlayerActivity!!.supportFragmentManager,
                            "VideoSettingFragment"
                        )
                    }
                }
            }
            3 -> {
                if (view.actionListener != null) {
                    (view.actionListener as VideoActivity?)?.enterFullscreen()
                }
            }
            4 -> {
                if (view.actionListener != null) {
                    view.actionListener?.exitFullscreen()
                }
            }
            5 -> {
                // No action for this control
            }
            else -> {
                view.player?.seekToDefaultPosition()
            }
        }
    }
}
