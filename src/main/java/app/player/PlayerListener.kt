/*
 * Listens to one ExoPlayer on behalf of PlayerViewModel and keeps the stored subtitle language in
 * step with the tracks the player selects. Only onTracksChanged does work. It asks TrackUtils for
 * the preferred text language of the wrapped player. When that result differs from the value
 * cached on the view model, it updates the cache and writes it to preferences under the key that
 * the view model and PlaybackSettings read at construction. Every other callback is overridden
 * with an empty body, so those events are received and ignored.
 */
package app.player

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
import androidx.media3.exoplayer.ExoPlayer
import app.tracks.TrackUtils

/**
 * Track lookups use the constructor's player, not the callback argument, so the listener must be
 * registered on that same instance, as PlayerViewModel does right after building it.
 */
class PlayerListener(
    private val player: ExoPlayer,
    private val viewModel: PlayerViewModel
) : Player.Listener {
    /**
     * Behaviour can be added to any of these empty callbacks independently; none of them touches
     * the view model or preferences today.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {}
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}
    override fun onEvents(player: Player, events: Player.Events) {}
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {}
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {}
    override fun onTracksChanged(tracks: Tracks) {
        val preferredSubtitle = TrackUtils.findPreferredTextLanguage(player, false)
        // Comparing against the cached value first avoids a preferences write on every track
        // change when the language is unchanged. A change to or from null also counts as a change
        // and is passed to saveString.
        if (viewModel.preferredSubtitle != preferredSubtitle) {
            viewModel.preferredSubtitle = preferredSubtitle
            viewModel.sharedPrefs.saveString("PREFERRED_SUBTITLE", preferredSubtitle)
        }
    }
    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {}
    override fun onPlayerError(error: PlaybackException) {}
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    override fun onLoadingChanged(isLoading: Boolean) {}
    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {}
    override fun onRenderedFirstFrame() {}
    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {}
    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {}
    override fun onAudioSessionIdChanged(audioSessionId: Int) {}
    override fun onMetadata(metadata: Metadata) {}
    override fun onCues(cues: MutableList<Cue>) {}
    override fun onRepeatModeChanged(repeatMode: Int) {}
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    override fun onVolumeChanged(volume: Float) {}
    override fun onVideoSizeChanged(videoSize: VideoSize) {}
    override fun onPlayerErrorChanged(error: PlaybackException?) {}
    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {}
    override fun onPositionDiscontinuity(reason: Int) {}
    override fun onIsPlayingChanged(isPlaying: Boolean) {}
    override fun onIsLoadingChanged(isLoading: Boolean) {}
    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {}
    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {}
    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}
    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {}
    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {}
    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {}
    override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {}
    override fun onSurfaceSizeChanged(width: Int, height: Int) {}
    override fun onCues(cueGroup: CueGroup) {}
    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}
}
