/*
 * Drives one video cell of a RecyclerView feed, switching it between a thumbnail state and a
 * playing state. bind records the post and flags, then attaches a player through parentContainer
 * or shows the thumbnail. It then calls startPlayback for the focused position and stopPlayback
 * for every other. While attached, the holder listens to the player: onPlaybackStateChanged hides
 * or restores the overlays and wires the caption buttons, and both it and onPlayWhenReadyChanged
 * refresh keep-screen-on. Visibility and playability questions go to parentContainer, and
 * SubtitleClickListener clears the subtitle preference that the ready state reads back.
 */
package app.ui.clicks

import android.graphics.Point
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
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
import androidx.recyclerview.widget.RecyclerView

import com.lorlevex.news.R
import app.category2.PlaybackListener
import app.detail.Post
import app.dispatch.CommonUtils
import app.player.PlaybackSettings
import app.tracks.TrackUtils

import com.alsavio.custom.SimplePlayerView

import androidx.media3.ui.PlayerView

abstract class VideoViewHolder(itemView: View, val parentContainer: PlaybackListener, videoListConfig: PlaybackSettings) : RecyclerView.ViewHolder(itemView), Player.Listener, PlaybackListener {

    /**
     * Settings object passed in at construction. hasPreferredSubtitle is read whenever the player
     * becomes ready and is cleared by SubtitleClickListener, so a caption choice made here is seen
     * at the next ready state.
     */
    val config: PlaybackSettings
    val playerView: PlayerView
    val thumbnailView: ImageView
    val overlayView: ImageView
    /**
     * Nullable because findViewById returns null when the layout has no title view; every use
     * below checks for null first.
     */
    val titleView: TextView?
    val progressBar: ProgressBar
    /**
     * Set by bind and read by startPlayback and stopPlayback, so bind must run for a post before
     * those calls act on it.
     */
    var currentPost: Post? = null
    var autoPlay = false
    /**
     * Starts true from init and is overwritten on each bind. When it is false, startPlayback
     * returns before attaching anything.
     */
    var playbackEnabled = false
    /**
     * Counts as mostly visible only when more than 36% of the player view's area is on screen and
     * the parent also reports itself mostly visible. For a 1000×500 view with 1000×200 showing,
     * the factor is 200000/500000 = 0.4, so the parent is consulted.
     */
    override fun isMostlyVisible(): Boolean {
        var collectedVisibilityFactor = 0.0f

        // Check whether inner view is visible using Dimensions
        val rootView = itemView.parent
        val view = playerView
        // A holder whose item view has no parent keeps the factor at 0 and reports not visible.
        if (rootView != null) {
            val viewRect = Rect()
            // `viewRect` populated with view's drawing area coordinates
            view.getDrawingRect(viewRect)
            // `areaVisible` will contain the maximum area of the view
            val areaVisible = viewRect.width() * viewRect.height()
            val currentViewRect = Rect()
            // `view.getGlobalVisibleRect` updates `currentViewRect` with the visible coordinates of current view and return boolean
            // If part of view is offscreen on top/left/right/bottom, only cropped coordinates will be updated to `currentViewRect` that is the area of visible view
            // The Point argument receives the view's global offset
            val isVisible = view.getGlobalVisibleRect(currentViewRect, Point())
            // A zero-sized view is skipped and counts as invisible, avoiding a division by zero
            // area.
            if (isVisible && areaVisible > 0) {
                // 'visibleViewArea' contains the area where view is visible
                val visibleViewArea = currentViewRect.width() * currentViewRect.height()
                // collectedVisibilityFactor is a float between 0-1
                // if the current view is fully visible on screen, factor will be 1
                // if the current view is hidden completely, factor will be 0
                collectedVisibilityFactor = visibleViewArea.toFloat() / areaVisible
            }
        }
        return if (collectedVisibilityFactor > 0.36) {
            (parentContainer as? PlaybackListener)?.isMostlyVisible() == true
        } else {
            false
        }
    }

    /**
     * Stores the post and flags first because startPlayback and stopPlayback, called at the end,
     * read them.
     */
    fun bind(post: Post?, adapterPosition: Int, focusedPosition: Int, playbackEnabled: Boolean, autoPlay: Boolean) {
        this.playbackEnabled = playbackEnabled
        currentPost = post
        this.autoPlay = autoPlay
        val position = absoluteAdapterPosition
        val thumbnail = thumbnailView
        val view = playerView
        val parent = parentContainer
        // Attaches a player now only if the passed adapterPosition still matches the holder's
        // absolute position, the post exists and can play, and the parent is visible. Otherwise
        // any player left on the view stops notifying this holder and the thumbnail is shown.
        if (adapterPosition == position && post != null && parent.canPlayPost(post, autoPlay) && parent.isMostlyVisible()) {
            parent.onPlayerAttached(view)
            thumbnail.visibility = View.GONE
            overlayView.visibility = View.GONE
            titleView?.visibility = View.GONE
        } else {
            view.player?.removeListener(this)
            showThumbnail()
        }
        // The spinner is always hidden here; startPlayback or a click shows it again when the post
        // cannot play yet.
        progressBar.visibility = View.GONE
        // A new click listener is set on each bind so it captures the current post and autoPlay
        // value.
        thumbnail.setOnClickListener(PlayClickListener(this, post, autoPlay))
        // Only the holder at focusedPosition starts playback. Every other bound holder goes
        // through stopPlayback, which detaches the player from its view.
        if (absoluteAdapterPosition == focusedPosition && parent.isMostlyVisible()) {
            startPlayback()
        } else {
            stopPlayback()
        }
    }

    /**
     * Returns the cell to its resting state: the screen may sleep, the thumbnail and overlay show,
     * and the spinner hides.
     */
    fun showThumbnail() {
        playerView.keepScreenOn = false
        thumbnailView.visibility = View.VISIBLE
        overlayView.visibility = View.VISIBLE
        if (titleView != null) {
            // The title is shown only when it has text; an empty title keeps whatever visibility
            // it had.
            if (titleView.text.toString().isNotEmpty()) {
                titleView.visibility = View.VISIBLE
            }
        }
        progressBar.visibility = View.GONE
    }

    fun updateKeepScreenOn() {
        val view = playerView
        val player = view.player
        val container = parentContainer
        // The hosting activity is found only when parentContainer is a Fragment or a
        // ComponentActivity; any other container leaves keepScreenOn unchanged.
        val activity: ComponentActivity? = if (container is Fragment) {
            container.activity
        } else {
            container as? ComponentActivity
        }
        // Nothing changes unless the activity has a window and is at least resumed, nor when no
        // player is attached.
        if (activity != null && (activity.window != null && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))) {
            if (player == null) {
                return
            }
            // Keeps the screen on while the player is buffering or ready with playWhenReady set.
            // For example, buffering with playWhenReady true keeps it on, while ready but paused
            // lets it turn off.
            view.keepScreenOn = player.playbackState != Player.STATE_IDLE
                    && player.playbackState != Player.STATE_ENDED
                    && player.playWhenReady
        }
    }


    //PlaybackListener
    override fun onChildAttached(holder: VideoViewHolder) {
        CommonUtils.validateHolder(holder)
    }

    override fun onVideoClicked(holder: RecyclerView.ViewHolder) {
        CommonUtils.validateViewHolder(holder)
    }


    /**
     * The holder's own canPlayPost, onPlayerAttached and setVisibleToUser are never reached from
     * this class, because every call site here asks parentContainer instead.
     */
    override fun canPlayPost(post: Post, allowCellular: Boolean): Boolean {
        return false
    }

    override fun onPlayerAttached(playerView: PlayerView) {}

    override fun setVisibleToUser(visible: Boolean) {}

    /**
     * Play and pause changes affect only keep-screen-on; the overlays follow
     * onPlaybackStateChanged.
     */
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        updateKeepScreenOn()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        val view = playerView
        // With no player on the view, the cell falls back to the thumbnail and returns without
        // touching keep-screen-on.
        if (view.player == null) {
            showThumbnail()
            return
        }
        when (playbackState) {
            // Once the player is ready, every overlay and the spinner are hidden.
            Player.STATE_READY -> {
                thumbnailView.visibility = View.GONE
                overlayView.visibility = View.GONE
                titleView?.visibility = View.GONE
                progressBar.visibility = View.GONE
                view.player?.let {
                    val btnEnableSubtitle: AppCompatImageButton? = view.findViewById(R.id.btn_cc)
                    val btnDisableSubtitle: AppCompatImageButton? = view.findViewById(R.id.btn_cc_s)
                    // Caption handling runs only when the player layout contains both caption
                    // buttons.
                    if (btnEnableSubtitle != null && btnDisableSubtitle != null) {
                        val preferredLanguageValue: String? = TrackUtils.findPreferredTextLanguage(it, true)
                        // With the preference on and a language found, that language is applied
                        // and the enable button shown. Otherwise the disable button is shown. Here
                        // a preference that is off clears the preferred language, while a
                        // preference that is on with no language leaves the track parameters
                        // untouched.
                        if (config.hasPreferredSubtitle && !TextUtils.isEmpty(preferredLanguageValue)) {
                            it.trackSelectionParameters = it.trackSelectionParameters
                                .buildUpon()
                                .setPreferredTextLanguage(preferredLanguageValue)
                                .build()
                            btnEnableSubtitle.visibility = View.VISIBLE
                            btnDisableSubtitle.visibility = View.GONE
                        } else {
                            if (!config.hasPreferredSubtitle) {
                                it.trackSelectionParameters = it.trackSelectionParameters
                                    .buildUpon()
                                    .setPreferredTextLanguage(null)
                                    .build()
                            }
                            btnEnableSubtitle.visibility = View.GONE
                            btnDisableSubtitle.visibility = View.VISIBLE
                        }

                        // With a language, the enable button gets a SubtitleClickListener, which
                        // clears captions and swaps the buttons, and the disable button gets an
                        // OptionClickListener holding that language. Without a language, the two
                        // buttons get ToastClickListener with kinds 0 and 1.
                        if (!TextUtils.isEmpty(preferredLanguageValue)) {
                            btnEnableSubtitle.setOnClickListener(
                                SubtitleClickListener(
                                    it,
                                    this,
                                    btnEnableSubtitle,
                                    btnDisableSubtitle,
                                    0
                                )
                            )
                            btnDisableSubtitle.setOnClickListener(
                                OptionClickListener(
                                    it,
                                    preferredLanguageValue,
                                    this,
                                    btnEnableSubtitle,
                                    btnDisableSubtitle
                                )
                            )
                        } else {
                            btnEnableSubtitle.setOnClickListener(ToastClickListener(this, 0))
                            btnDisableSubtitle.setOnClickListener(ToastClickListener(this, 1))
                        }
                    }
                }
            }
            // Ended and idle both return the cell to its thumbnail.
            Player.STATE_ENDED, Player.STATE_IDLE -> {
                showThumbnail()
            }
            Player.STATE_BUFFERING -> {}
            else -> {}
        }
        // Runs after every state that reaches here, buffering included, so keep-screen-on follows
        // the new state.
        updateKeepScreenOn()
    }

    /**
     * The callbacks from here on have empty bodies, so play-when-ready and playback-state changes
     * are the only player events this holder acts on.
     */
    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onCues(cues: MutableList<Cue>) {
    }

    override fun onCues(cueGroup: CueGroup) {
    }


    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onEvents(player: Player, events: Player.Events) {
    }

    override fun onRenderedFirstFrame() {
    }

    override fun onMetadata(metadata: Metadata) {
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
    }

    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
    }

    override fun onVolumeChanged(volume: Float) {
    }

    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
    }

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
    }

    override fun onTracksChanged(tracks: Tracks) {
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
    }

    override fun onAudioSessionIdChanged(audioSessionId: Int) {
    }

    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {
    }

    override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {
    }

    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
    }

    override fun onPlayerErrorChanged(error: PlaybackException?) {
    }

    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
    }

    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
    }

    /**
     * Errors are not handled here; the player moving to idle is what restores the thumbnail
     * through onPlaybackStateChanged.
     */
    override fun onPlayerError(error: PlaybackException) {
    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
    }

    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
    }

    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {
    }


    /**
     * Returns early when playback is disabled, or in autoPlay mode when there is no post or its
     * videoUrl is null or empty. Without autoPlay, a null post still proceeds.
     */
    override fun startPlayback() {
        val post = currentPost

        if (!playbackEnabled) return
        if (autoPlay) {
            if (post == null) return
            val url = post.videoUrl
            if (url == null || url.isEmpty()) return
        }
        val parent = parentContainer
        val view = playerView
        // view.player is read only after onPlayerAttached, so any player the parent attached is
        // the one configured below.
        parent.onPlayerAttached(view)
        val player = view.player
        if (player != null) {
            // Feed videos play at config.feedVolume (0, muted), and speed is reset to normal on each start.
            player.volume = config.feedVolume
            player.setPlaybackSpeed(1.0f)
            // Removing first keeps this holder registered at most once on the player.
            player.removeListener(this)
            player.addListener(this)
        }
        // The current state is replayed through onPlaybackStateChanged because the listener hears
        // only later changes, so a ready player hides the thumbnail at once. A null player skips
        // the replay.
        if (post == null || parent.canPlayPost(post, autoPlay)) {
            player?.playbackState?.let {
                onPlaybackStateChanged(
                    it
                )
            }
        } else {
            // showThumbnail hides the spinner, so the spinner is shown again after that call while
            // the post cannot play yet.
            showThumbnail()
            progressBar.visibility = View.VISIBLE
        }
        // The parent is told last, after the view and listener are set up.
        parent.onChildAttached(this)
    }

    /**
     * The listener is removed before pausing so the pause does not call back into this holder.
     */
    override fun stopPlayback() {
        val view = playerView
        val player = view.player
        player?.removeListener(this)
        val post = currentPost
        // Pauses only when the parent says the post can play and a player exists. In every case
        // the player is then detached from the view.
        if (post != null && parentContainer.canPlayPost(post, autoPlay) && player != null) player.pause()
        view.player = null
        showThumbnail()
    }

    /**
     * Views are looked up once here. Inside a SimplePlayerView both caption buttons must exist,
     * because assigning findViewById's result to a non-null type throws when the id is missing.
     */
    init {
        config = videoListConfig
        playerView = itemView.findViewById(R.id.video_player_view)
        thumbnailView = itemView.findViewById(R.id.video_frame)
        overlayView = itemView.findViewById(R.id.post_overlay)
        titleView = itemView.findViewById(R.id.video_player_title)
        playbackEnabled = true
        if (playerView is SimplePlayerView) {
            val enableSubtitleButton: AppCompatImageButton =
                playerView.findViewById(R.id.btn_remove_subtitle)
            val disableSubtitleButton: AppCompatImageButton =
                playerView.findViewById(R.id.btn_add_subtitle)
            // Each button gets a VolumeToggleClickListener that names itself first and the other
            // button second. btn_remove_subtitle uses kind 0 and btn_add_subtitle uses kind 1.
            enableSubtitleButton.setOnClickListener(
                VolumeToggleClickListener(
                    this,
                    enableSubtitleButton,
                    disableSubtitleButton,
                    0
                )
            )
            disableSubtitleButton.setOnClickListener(
                VolumeToggleClickListener(
                    this,
                    disableSubtitleButton,
                    enableSubtitleButton,
                    1
                )
            )
        }
        // The built-in playback controls are turned off, so the cell drives playback itself.
        playerView.useController = false
        progressBar = itemView.findViewById(R.id.progress_bar)
    }
}

/**
 * Kind 0: the feed player's "captions on" button, which turns them off: the preferred text
 * language is cleared, the preference flag dropped and the "captions off" button shown in its
 * place (OptionClickListener mode 0 does the reverse). Written from its caller; moves to its own
 * file once VideoViewHolder builds.
 */
class SubtitleClickListener(
    val player: Player,
    val holder: VideoViewHolder,
    val shownButton: AppCompatImageButton,
    val hiddenButton: AppCompatImageButton,
    val kind: Int,
) : View.OnClickListener {
    /**
     * Clears the preferred caption language and the subtitle preference, then hides the pressed
     * button and shows its counterpart. The next ready state in VideoViewHolder therefore keeps
     * captions off.
     */
    override fun onClick(v: View) {
        player.trackSelectionParameters =
            player.trackSelectionParameters.buildUpon().setPreferredTextLanguage(null).build()
        holder.config.hasPreferredSubtitle = false
        shownButton.visibility = View.GONE
        hiddenButton.visibility = View.VISIBLE
    }
}
