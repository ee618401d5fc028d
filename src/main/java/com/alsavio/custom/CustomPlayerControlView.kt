/*
 * A Media3 control bar that keeps its own widgets in step with the player. The mute buttons follow
 * the volume, and a live stream swaps the duration readout for a live badge. Once setPlayer
 * registers the view as a listener, three callbacks act: onPlaybackStateChanged refreshes the
 * widgets on reaching ready; onPlayWhenReadyChanged jumps a resumed live stream whose window
 * durations are unknown to its default position; onPlayerError restarts playback that fell behind
 * the live window. Most other listener callbacks do nothing.
 */
package com.alsavio.custom

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Player.Commands
import androidx.media3.common.Player.Events
import androidx.media3.common.Player.Listener
import androidx.media3.common.Player.PositionInfo
import androidx.media3.common.Timeline
import androidx.media3.common.Timeline.Window
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.common.util.Util as Util2
import playback.PlayerActionListener
import app.player.internal.PlayerControlClickListener
import androidx.media3.ui.PlayerView.ControllerVisibilityListener
import androidx.media3.ui.PlayerControlView
import com.lorlevex.news.R

class CustomPlayerControlView(
    context: Context,
    attrs: AttributeSet?
) : PlayerControlView(context, attrs), Listener, ControllerVisibilityListener {
    /**
     * A scratch object filled in place by Timeline.getWindow. Its contents hold only until the
     * next getWindow call that uses it.
     */
    private val window: Window = Window()
    /**
     * Each lookup returns null when the inflated layout lacks that id. That is why these fields
     * are nullable and every use is a safe call.
     */
    private val positionView: AppCompatTextView? = findViewById(R.id.exo_position)
    private val durationView: AppCompatTextView? = findViewById(R.id.exo_duration)
    private val separatorView: AppCompatTextView? = findViewById(R.id.exo_time)
    private val liveIcon: AppCompatImageView? = findViewById(R.id.mt_live)
    private val liveLabel: AppCompatTextView? = findViewById(R.id.mt_live_label)

    private val timeBar: DefaultTimeBar? = findViewById(R.id.exo_progress)
    var actionListener: PlayerActionListener? = null
    val muteButton: AppCompatImageButton? = findViewById(R.id.exo_vol)
    val unmuteButton: AppCompatImageButton? = findViewById(R.id.exo_volOn)

    fun updateVisibility(player: Player?) {
        player?.run {
            // The comparisons are exact. The mute button shows only at volume 1 and the unmute
            // button only at volume 0, so at 0.5 both stay hidden.
            muteButton?.visibility = if (volume == 1F) View.VISIBLE else View.GONE
            unmuteButton?.visibility = if (volume == 0F) View.VISIBLE else View.GONE
            if (isCurrentMediaItemLive) {
                separatorView?.visibility = GONE
                durationView?.visibility = GONE
                // The current item's window is written into the shared scratch window. The
                // duration check below gets a fresh Window, so this one keeps the current item's
                // values.
                val window = currentTimeline.getWindow(currentMediaItemIndex, this@CustomPlayerControlView.window)
                //we'll show the live indicator and remove the button color when we are not at live edge
                if (!hasKnownWindowDurations(currentTimeline, Window()) || Util2.usToMs(window.durationUs) <= 120_000) {
                    timeBar?.visibility = GONE
                    positionView?.visibility = GONE
                    // In this branch the icon is red for any position of zero or more, and white
                    // only for a negative position.
                    liveIcon?.setColorFilter(if (currentPosition >= 0) 0xFFFF0000.toInt() else Color.WHITE)
                }
                else {
                    timeBar?.visibility = VISIBLE
                    positionView?.visibility = VISIBLE
                    // White means more than 15 s behind the default position. Example:
                    // defaultPositionUs 60,000,000 gives 60,000 ms. At position 44,000 the sum
                    // 59,000 is below that, so the icon is white; at 46,000 it is red.
                    liveIcon?.setColorFilter(if(currentPosition + 15_000 < Util2.usToMs(window.defaultPositionUs)) Color.WHITE else 0xFFFF0000.toInt())
                }
                liveIcon?.visibility = VISIBLE
                liveLabel?.visibility = VISIBLE
            }
            else {
                //restore the normal running state
                timeBar?.visibility = VISIBLE
                separatorView?.visibility = VISIBLE
                durationView?.visibility = VISIBLE
                positionView?.visibility = VISIBLE
                liveIcon?.visibility = GONE
                liveLabel?.visibility = GONE
            }
        }
    }

    override fun setPlayer(player: Player?) {
        // Detaches from the old player before the base class swaps players. Removing before adding
        // keeps the listener from being registered twice on the same player.
        getPlayer()?.removeListener(this)
        super.setPlayer(player)
        player?.removeListener(this)
        player?.addListener(this)
    }

    init {
        // Each clickable view gets its own PlayerControlClickListener, built with this view and a
        // distinct integer.
        liveLabel?.setOnClickListener(PlayerControlClickListener(this, 6))
        muteButton?.setOnClickListener(PlayerControlClickListener(this, 0))
        unmuteButton?.setOnClickListener(PlayerControlClickListener(this, 1))
        findViewById<AppCompatImageButton>(R.id.exo_prev)?.setOnClickListener(PlayerControlClickListener(this, 2))
        findViewById<AppCompatImageButton>(R.id.fullscreen_enter)?.setOnClickListener(PlayerControlClickListener(this, 3))
        findViewById<AppCompatImageButton>(R.id.fullscreen_exit)?.setOnClickListener(PlayerControlClickListener(this, 4))
        findViewById<AppCompatImageButton>(R.id.mt_next)?.setOnClickListener(PlayerControlClickListener(this, 5))
        // Makes the time bar span every window of a multi-window timeline rather than only the
        // current one.
        setShowMultiWindowTimeBar(true)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) = Unit

    // Registered by CustomPlayerView as its controller-visibility listener; nothing here reacts.
    override fun onVisibilityChanged(visibility: Int) = Unit

    override fun onEvents(player: Player, events: Events) = Unit

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Visibility is refreshed only on reaching ready.
        if (playbackState == Player.STATE_READY) {
            updateVisibility(player)
        }
    }

    override fun onPositionDiscontinuity(oldPosition: PositionInfo, newPosition: PositionInfo, reason: Int) = Unit

    override fun onPositionDiscontinuity(reason: Int) = Unit

    override fun onVolumeChanged(volume: Float) = Unit
    override fun onSurfaceSizeChanged(width: Int, height: Int) = Unit
    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) = Unit
    override fun onAvailableCommandsChanged(availableCommands: Commands) = Unit
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) = Unit
    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) = Unit
    override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) = Unit
    override fun onIsLoadingChanged(isLoading: Boolean) = Unit
    override fun onPlayerErrorChanged(error: PlaybackException?) = Unit
    override fun onRepeatModeChanged(repeatMode: Int) = Unit
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) = Unit
    override fun onTracksChanged(tracks: Tracks) = Unit
    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) = Unit
    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) = Unit
    override fun onVideoSizeChanged(videoSize: VideoSize) = Unit
    override fun onRenderedFirstFrame() = Unit
    override fun onCues(cueGroup: CueGroup) = Unit
    override fun onCues(cues: List<Cue>) = Unit
    override fun onMetadata(metadata: Metadata) = Unit
    /**
     * Acts only when playback is switched on for a live item. If any window duration is unknown,
     * playback jumps to the default position instead of resuming where it stopped.
     */
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        getPlayer()?.run {
            if (playWhenReady && isCurrentMediaItemLive) {
                val timeline = currentTimeline
                val window = currentTimeline.getWindow(currentMediaItemIndex, this@CustomPlayerControlView.window)
                // This call overwrites the shared window with each timeline window in turn.
                if (!hasKnownWindowDurations(timeline, window)) {
                    seekToDefaultPosition()
                }
            }
        }

    }
    override fun onLoadingChanged(isLoading: Boolean) = Unit
    override fun onTimelineChanged(timeline: Timeline, reason: Int) = Unit
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) = Unit
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) = Unit
    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) = Unit
    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) = Unit
    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) = Unit
    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) = Unit
    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) = Unit
    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) = Unit

    override fun onAudioSessionIdChanged(audioSessionId: Int) = Unit

    override fun onPlayerError(error: PlaybackException) {
        // This error leaves the player failed. Seeking to the default position and preparing again
        // resumes playback inside the current live window.
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            getPlayer()?.seekToDefaultPosition()
            getPlayer()?.prepare()
        }
    }

    companion object {
        /**
         * Returns true only when the timeline has at most 100 windows and every one has a known
         * duration; an empty timeline returns true. The window passed in is overwritten and ends
         * up holding the last window checked.
         */
        fun hasKnownWindowDurations(
            timeline: Timeline,
            window: Window
        ): Boolean {
            val windowCount = timeline.windowCount

            if (windowCount > 100) { //too many windows to check
                return false
            }

            for (i in 0..< windowCount) {
                timeline.getWindow(i, window)
                if (window.durationUs == C.TIME_UNSET) {
                    return false
                }
            }
            return true
        }
    }
}
