/*
 * Extends the media3 PlayerView with mute and unmute buttons that follow the attached player's
 * volume. It also holds a time label with a formatter, and runs a task once per second. setPlayer
 * moves this view's listener from the old player to the new one and sets the starting button
 * state; after that, onVolumeChanged keeps the buttons in step. The timer starts when the view is
 * built, stops on detach and restarts on the next attach, so each view has at most one live timer.
 * All other listener callbacks are final and do nothing.
 */
package com.alsavio.custom

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup

import app.livetv.ScheduledTask

import app.player.internal.VolumeToggleListener

import java.util.Formatter
import java.util.Locale
import java.util.Timer

import androidx.media3.ui.PlayerView

open class SimplePlayerView(
    context: Context, attributeSet: AttributeSet?
) : PlayerView(context, attributeSet), Player.Listener {
    /**
     * Found in the inflated layout; it is null when the layout lacks that view, so every use goes
     * through a safe call.
     */
    @JvmField
    val muteButton: AppCompatImageButton? =
        findViewById(com.lorlevex.news.R.id.exo_mute)
    @JvmField
    val unmuteButton: AppCompatImageButton? =
        findViewById(com.lorlevex.news.R.id.exo_unmute)
    @JvmField
    val timeLabel: TextView? =
        findViewById(com.lorlevex.news.R.id.exo_time_label)
    @JvmField
    val formatBuilder = StringBuilder()
    /**
     * Writes into formatBuilder, so the two share one buffer; the locale is fixed when the view is
     * built.
     */
    @JvmField
    val formatter = Formatter(formatBuilder, Locale.getDefault())
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread rather than on
     * the timer's background thread.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /**
     * Null only between detach and the next attach; onAttachedToWindow checks for null so the
     * first attach does not start a second timer.
     */
    private var timer: Timer? = null

    init {
        // Both buttons use the same listener type and are told apart only by the integer passed
        // along with this view.
        muteButton?.setOnClickListener(VolumeToggleListener(this, 0))
        unmuteButton?.setOnClickListener(VolumeToggleListener(this, 1))

        // Periodic task, once per second
        timer = Timer(true)
        timer?.scheduleAtFixedRate(
            ScheduledTask(this, 2), 0, 1000
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (timer == null) {
            timer = Timer(true)
            timer?.scheduleAtFixedRate(
                ScheduledTask(this, 2), 0, 1000
            )
        }
    }

    override fun onDetachedFromWindow() {
        // Clearing the field lets the next attach build a new Timer, since a cancelled Timer
        // cannot be scheduled again.
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }

    override fun setPlayer(player: Player?) {
        // Must run before super.setPlayer, because after it this.player already points to the new
        // player and the old one would keep calling this view.
        this.player?.removeListener(this)
        super.setPlayer(player)

        player?.let {
            // Only exact values count here: volume 1 shows mute and volume 0 shows unmute, while
            // 0.5 leaves both hidden until the next volume change.
            muteButton?.visibility = if (it.volume == 1f) View.VISIBLE else View.GONE
            unmuteButton?.visibility = if (it.volume == 0f) View.VISIBLE else View.GONE

            it.removeListener(this) // prevent duplicate listeners
            it.addListener(this)
        }
    }

    final override fun onVolumeChanged(volume: Float) {
        val unmuteBtn = unmuteButton
        val muteBtn = muteButton
        // Any volume other than exactly 1, such as 0.3, shows the unmute button and hides the mute
        // button.
        if (volume == 1f) {
            muteBtn?.visibility = View.VISIBLE
            unmuteBtn?.visibility = View.GONE
        } else {
            muteBtn?.visibility = View.GONE
            unmuteBtn?.visibility = View.VISIBLE
        }
    }

    /**
     * These callbacks are empty and final, so subclasses cannot react to player events through
     * this listener, and only volume changes reach the buttons.
     */
    @Deprecated("")
    final override fun onLoadingChanged(isLoading: Boolean) {}
    final override fun onPlayerError(error: PlaybackException) {}
    @Deprecated("")
    final override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    final override fun onVideoSizeChanged(videoSize: VideoSize) {}
    final override fun onSurfaceSizeChanged(width: Int, height: Int) {}
    final override fun onRenderedFirstFrame() {}
    @Deprecated("")
    final override fun onCues(cues: MutableList<Cue>) {}
    final override fun onCues(cueGroup: CueGroup) {}
    final override fun onMetadata(metadata: Metadata) {}
    final override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {}
    final override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {}
    final override fun onAudioSessionIdChanged(audioSessionId: Int) {}
    final override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {}
    final override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {}
    final override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {}
    final override fun onTimelineChanged(timeline: Timeline, reason: Int) {}
    final override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {}
    final override fun onTracksChanged(tracks: Tracks) {}
    final override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}
    final override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {}
    final override fun onIsLoadingChanged(isLoading: Boolean) {}
    final override fun onPlaybackStateChanged(playbackState: Int) {}
    final override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}
    final override fun onIsPlayingChanged(isPlaying: Boolean) {}
    final override fun onRepeatModeChanged(repeatMode: Int) {}
    final override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    final override fun onPlayerErrorChanged(error: PlaybackException?) {}
    @Deprecated("")
    final override fun onPositionDiscontinuity(reason: Int) {}
    final override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {}
    final override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
    final override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}
    final override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {}
    final override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {}
    final override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {}
    final override fun onEvents(player: Player, events: Player.Events) {}
    final override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {}

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
