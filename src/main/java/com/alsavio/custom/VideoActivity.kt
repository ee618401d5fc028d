/*
 * Hosts a video player whose single player instance is kept in PlayerHolder and moved between a
 * default view, a fullscreen view and picture-in-picture. Lifecycle callbacks set keepScreenOn,
 * pause or keep playing in the background through a MediaController bound to AudioPlayerService,
 * and tear the player down only when the activity finishes. A connected CastSession sends playback
 * to the receiver: resumePlayback adds a RemoteHandoffListener, which waits for the local player
 * to become ready and then calls loadMediaToCast. updatePictureInPictureParams sizes the
 * picture-in-picture window from whichever view attachPictureInPictureView last received.
 */
package com.alsavio.custom

import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Rational
import android.view.View
import android.view.WindowManager

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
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
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import android.app.NotificationChannel
import android.app.PictureInPictureParams
import android.view.WindowInsets
import android.view.WindowInsetsController

import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.lorlevex.news.R

import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession

import com.google.android.gms.cast.MediaMetadata as CastMetadata
import com.google.android.gms.cast.MediaLoadRequestData

import app.download.DownloadInfo
import app.download.DownloadViewModel
import com.google.android.gms.cast.MediaInfo

import com.google.android.material.bottomsheet.BottomSheetDialogFragment as ConfirmDialogFragment

import androidx.media3.common.util.Util

import com.google.android.gms.common.images.WebImage

import java.util.concurrent.Executors

import com.google.common.util.concurrent.ListenableFuture

import app.account.FunctionObserver

import app.player.internal.ExpandedControlsLauncher
import app.player.internal.LayoutChangeListener
import playback.PlaybackTarget
import playback.PlayerActionListener
import app.player.internal.PlayerHolder


import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken

import transport.backend.DispatchHandler

import androidx.media3.ui.PlayerView

import app.wrapper.ValueWrapper

/**
 * Acts as its own Player.Listener. Most callbacks are empty; only onPlayWhenReadyChanged and
 * onPlaybackStateChanged react to the player.
 */
@UnstableApi
open class VideoActivity : AppCompatActivity(), PlayerActionListener, Player.Listener {

    // System UI flags & Orientation states for fullscreen
    private var savedSystemUiVisibility = 0

    // Views
    var defaultPlayerView: CustomPlayerView? = null
    /**
     * May refer to the same view instance as defaultPlayerView; enterFullscreen and exitFullscreen
     * check for that before moving the player.
     */
    var fullscreenPlayerView: CustomPlayerView? = null

    // Flags
    private var playWhenReady = false
    /**
     * True from onStop until the next onStart; onPictureInPictureModeChanged uses it to tell that
     * the picture-in-picture window closed while the activity was not visible.
     */
    private var isStopped = false

    // Cast & ExoPlayer references
    var castContext: CastContext? = null
    var downloadRepository: DownloadInfo? = null
    /**
     * When this is non-null and connected, resumePlayback picks the REMOTE target, and
     * onUserLeaveHint skips picture-in-picture.
     */
    var castSession: CastSession? = null

    /**
     * Written only through setCurrentMediaItem, which also hands the item to the view model. A
     * null value makes resumePlayback do nothing, blocks picture-in-picture and stops onStop from
     * keeping playback alive.
     */
    var currentMediaItem: MediaItem? = null
        private set
    /**
     * Non-null only while a background controller connection is open. onStop creates it, and
     * onStart or a finishing onDestroy releases it, so at most one exists at a time.
     */
    private var mediaControllerFuture: ListenableFuture<MediaController>? = null
    /**
     * Assigned in onCreate and read in onStop, so onStop must not run before onCreate.
     */
    private lateinit var sessionToken: SessionToken
    private var player: ExoPlayer? = null
    /**
     * The view whose bounds feed the picture-in-picture parameters; getActivePlayerView prefers it
     * over defaultPlayerView.
     */
    private var pictureInPictureView: CustomPlayerView? = null

    // Listeners & ViewModels
    val castStateListener = ValueWrapper(this, 27)

    /**
     * Scoped to this activity. onCreate observes its mediatorLiveData, and setCurrentMediaItem
     * writes into its currentDownloadLiveData.
     */
    private val viewModel: DownloadViewModel by viewModels()

    /**
     * Dismiss the bottom-sheet dialog fragment under [tag] if it is attached.
     */
    fun closeFragment(tag: String) {
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        // Only bottom-sheet dialogs are dismissed. A missing tag or a fragment of another type
        // under that tag is ignored.
        if (fragment is ConfirmDialogFragment) {
            fragment.dismiss()
        }
    }

    /**
     * Enable immersive fullscreen and forced Landscape.
     */
    fun enterFullscreen() {
        // Request system orientation override (Currently set to Landscape)
        setRequestedOrientation(6)

        // API 30 and above hides the bars through WindowInsetsController, so there is nothing to
        // save. Older versions overwrite the decor view flags and first save the previous value.
        if (Build.VERSION.SDK_INT >= 30) {
            window?.let { it.setDecorFitsSystemWindows(false) }
            window?.insetsController?.let { insetsController ->
                insetsController.hide(WindowInsets.Type.systemBars())
                insetsController.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // The saved value is what exitFullscreen restores on the same older-API path.
            window?.let { w ->
                savedSystemUiVisibility = w.decorView.windowSystemUiVisibility
                w.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LOW_PROFILE
                w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
        }

        supportActionBar?.hide()

        // Views are swapped only when a shared player exists; otherwise only the window state
        // changes.
        PlayerHolder.player?.let { playerInstance ->
            fullscreenPlayerView?.visibility = View.VISIBLE

            val defaultView = defaultPlayerView
            val fullscreenView = fullscreenPlayerView

            // If both fields hold the same view, assigning the player and then clearing
            // defaultView would leave the only view without a player, so the swap is skipped.
            if (defaultView != fullscreenView) {
                fullscreenView?.player = playerInstance
                defaultView?.player = null
            }

            // Picture-in-picture bounds and the active view now follow the fullscreen view.
            attachPictureInPictureView(fullscreenPlayerView)
        }
    }

    /**
     * Restore native orientation sensor data/physical rotation.
     */
    override fun exitFullscreen() {
        // Reset to portrait default before handing back to hardware rotation sensor.
        setRequestedOrientation(7)
        setRequestedOrientation(-1)

        if (Build.VERSION.SDK_INT >= 30) {
            window?.let { it.setDecorFitsSystemWindows(true) }
            window?.insetsController?.let { insetsController ->
                insetsController.show(WindowInsets.Type.systemBars())
            }
        } else {
            // Clears the window flags and restores the decor visibility saved by enterFullscreen.
            // If fullscreen was never entered on this path, the saved value is still 0.
            window?.let { w ->
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                w.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                w.decorView.systemUiVisibility = savedSystemUiVisibility
            }
        }

        supportActionBar?.show()

        PlayerHolder.player?.let { playerInstance ->
            val fullscreenView = fullscreenPlayerView
            val defaultView = defaultPlayerView
            // Same same-instance guard as in enterFullscreen, in the other direction.
            if (fullscreenView != defaultView) {
                defaultView?.player = playerInstance
                fullscreenView?.player = null
            }
            fullscreenPlayerView?.visibility = View.GONE

            // Picture-in-picture bounds return to the default view after the fullscreen view is
            // hidden.
            attachPictureInPictureView(defaultPlayerView)
        }
    }

    // Returns the active rendering layout view focusing on PIP mode constraints.
    fun getActivePlayerView(): CustomPlayerView? {
        // Falls back to defaultPlayerView until attachPictureInPictureView has stored a view. That
        // call can also store null, which reverts to the fallback.
        return pictureInPictureView ?: defaultPlayerView
    }

    /**
     * Checked by onStop: when true and something is playing, playback continues after the activity
     * stops; when false, the player is paused.
     */
    open fun shouldPlayWhenScreenOff(): Boolean = true

    /**
     * Returns true only on API 26 and above, when the picture-in-picture app op is allowed for
     * this app and the device has the picture-in-picture feature. API 29 and above use
     * unsafeCheckOpNoThrow; older versions use checkOpNoThrow.
     */
    fun isPictureInPictureSupported(): Boolean {
        var supported = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appOpsMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                appOps.unsafeCheckOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    applicationInfo.uid,
                    packageName
                )
            } else {
                val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                appOps.checkOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    applicationInfo.uid,
                    packageName
                )
            }
            // Any mode other than MODE_ALLOWED, such as the user turning picture-in-picture off
            // for the app, leaves the result false without querying the package manager.
            if (appOpsMode == AppOpsManager.MODE_ALLOWED) {
                supported =
                    packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
            }
        }
        return supported
    }

    /**
     * Empty hooks for subclasses; nothing in this class calls them.
     */
    open fun onPlayerControlsShown() {}
    open fun onPlayerControlsHidden() {}

    // Called when the download state of the current item changes.
    open fun onCurrentDownloadStateChanged(downloadInfo: DownloadInfo?) {}

    /**
     * Determines which backend target (LOCAL ExoPlayer vs REMOTE Cast Receiver) to play on.
     */
    fun resumePlayback() {
        currentMediaItem?.let { mediaItem ->
            val activeSession = castSession
            // A session that exists but is not connected still counts as LOCAL.
            val target = if (activeSession != null && activeSession.isConnected()) {
                PlaybackTarget.REMOTE
            } else {
                PlaybackTarget.LOCAL
            }

            if (target == PlaybackTarget.REMOTE) {
                val playerInstance = PlayerHolder.player
                if (playerInstance != null) {
                    // The local player is started on purpose: the listener reacts to the change to
                    // STATE_READY, then pauses the player and loads the item on the receiver.
                    playerInstance.addListener(RemoteHandoffListener(playerInstance, this))
                    playerInstance.play()
                }
            } else {
                val playerInstance = PlayerHolder.player
                if (playerInstance != null) {
                    // Example: a finished video (STATE_ENDED) restarts from its default position
                    // instead of staying at the end, and a live item jumps to its default position
                    // before play.
                    if (playerInstance.playbackState == Player.STATE_ENDED || playerInstance.isCurrentMediaItemLive) {
                        playerInstance.seekToDefaultPosition()
                    }
                    playerInstance.play()
                }
            }
        }
    }

    fun setCurrentMediaItem(item: MediaItem?) {
        // The view model is updated before the field, so its observers and currentMediaItem both
        // reflect the new item, including null.
        viewModel.currentDownloadLiveData.value.value = item
        currentMediaItem = item
    }

    fun attachPlayer(exoPlayer: ExoPlayer?) {
        // The holder is updated first because attachPictureInPictureView, resumePlayback and the
        // lifecycle methods all read the player from PlayerHolder, not from the private field.
        PlayerHolder.player = exoPlayer

        exoPlayer?.let { newPlayer ->
            newPlayer.addListener(this)
            // A player that already plays reports no change of playWhenReady to the new listener.
            playWhenReady = newPlayer.playWhenReady
            getActivePlayerView()?.player = newPlayer
        }

        player = exoPlayer
    }

    fun attachPictureInPictureView(view: CustomPlayerView?) {
        view?.let { targetView ->
            if (isPictureInPictureSupported()) {
                // Picture-in-picture parameters need the view's final size and on-screen
                // rectangle. Until layout is done, the update is left to a LayoutChangeListener
                // registered on the view.
                if (targetView.isLaidOut && !targetView.isLayoutRequested) {
                    updatePictureInPictureParams(this, targetView)
                } else {
                    // Defer until the view has been laid out
                    targetView.addOnLayoutChangeListener(
                        LayoutChangeListener(
                            this,
                            targetView
                        )
                    )
                }
            }
            // The view gets the shared player even when picture-in-picture is unsupported, so it
            // works as the active view either way.
            targetView.player = PlayerHolder.player
        }
        // Stored even when null, which makes getActivePlayerView fall back to defaultPlayerView.
        pictureInPictureView = view
    }

    override fun onAudioAttributesChanged(attributes: AudioAttributes) {}
    override fun onAudioSessionIdChanged(audioSessionId: Int) {}
    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The token points at AudioPlayerService; onStop uses it to connect a controller for
        // background playback.
        sessionToken = SessionToken(
            this,
            ComponentName(this, AudioPlayerService::class.java)
        )

        // Notification channels exist only from API 26. The same string is used as the channel id
        // and its name, with low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = getString(R.string.notification_channel)
            val channel = NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_LOW)
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        // Initialize Google Cast setup asynchronously
        CastContext.getSharedInstance(this, Executors.newSingleThreadExecutor())
            .addOnCompleteListener(DispatchHandler(this, 4) as OnCompleteListener<CastContext>)

        // Observe download state changes of the current item
        viewModel.mediatorLiveData.observe(this, FunctionObserver(this::onCurrentDownloadStateChanged))
    }

    override fun onCues(cueGroup: CueGroup) {}
    override fun onDestroy() {
        super.onDestroy()
        // Teardown runs only when the activity is actually finishing; a destroy for a
        // configuration change keeps the shared player alive.
        if (isFinishing) {
            mediaControllerFuture?.let {
                MediaController.releaseFuture(it)
                mediaControllerFuture = null
            }
            // The player is released before attachPlayer(null) clears PlayerHolder, because
            // afterwards the holder no longer references it.
            PlayerHolder.player?.release()
            attachPlayer(null)

            castContext?.sessionManager?.removeSessionManagerListener(castStateListener, CastSession::class.java)
        }
    }
    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {}
    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {}
    override fun onEvents(player: Player, events: Player.Events) {}
    override fun onIsLoadingChanged(isLoading: Boolean) {}
    override fun onIsPlayingChanged(isPlaying: Boolean) {}
    override fun onLoadingChanged(isLoading: Boolean) {}

    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {}
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {}
    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}
    override fun onMetadata(metadata: Metadata) {}

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Playback controls are hidden while in the picture-in-picture window and shown again when
        // leaving it.
        getActivePlayerView()?.setUseController(!isInPictureInPictureMode)
        // Leaving picture-in-picture while stopped means the window was closed rather than
        // expanded back, so playback pauses.
        if (isStopped && !isInPictureInPictureMode) {
            PlayerHolder.player?.pause()
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        this.playWhenReady = playWhenReady
        // The flag is always mirrored, but keepScreenOn changes only while resumed; onResume
        // applies the mirrored state when the activity comes back.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            defaultPlayerView?.keepScreenOn = playWhenReady
            fullscreenPlayerView?.keepScreenOn = playWhenReady
        }
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

    /**
     * Idle or ended playback lets the screen sleep. Any other state keeps it on only if the player
     * wants to play; otherwise keepScreenOn is left unchanged.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
                defaultPlayerView?.keepScreenOn = false
                fullscreenPlayerView?.keepScreenOn = false
            } else if (PlayerHolder.player?.playWhenReady == true) {
                defaultPlayerView?.keepScreenOn = true
                fullscreenPlayerView?.keepScreenOn = true
            }
        }
    }

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}
    override fun onPlayerError(error: PlaybackException) {}

    override fun onPlayerErrorChanged(error: PlaybackException?) {}
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {}
    override fun onPositionDiscontinuity(reason: Int) {}

    override fun onRenderedFirstFrame() {}
    override fun onRepeatModeChanged(repeatMode: Int) {}
    override fun onResume() {
        super.onResume()
        // Repeats the onPlaybackStateChanged rule, because changes that arrived while the activity
        // was not resumed were ignored.
        PlayerHolder.player?.let { p ->
            if (p.playbackState == Player.STATE_IDLE || p.playbackState == Player.STATE_ENDED) {
                defaultPlayerView?.keepScreenOn = false
                fullscreenPlayerView?.keepScreenOn = false
            } else if (p.playWhenReady) {
                defaultPlayerView?.keepScreenOn = true
                fullscreenPlayerView?.keepScreenOn = true
            }
        }
    }

    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {}
    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {}
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {}

    override fun onStart() {
        super.onStart()
        isStopped = false
        // Back in the foreground the activity drives the player itself, so the background
        // controller opened in onStop is released.
        mediaControllerFuture?.let {
            MediaController.releaseFuture(it)
            mediaControllerFuture = null
        }
    }

    override fun onStop() {
        super.onStop()
        isStopped = true
        val activeFullscreenEnabled = shouldPlayWhenScreenOff()
        val playerInstance = PlayerHolder.player

        // All three must hold: the subclass allows background playback, an item is set, and the
        // shared player is currently playing. Otherwise the player pauses.
        if (activeFullscreenEnabled && currentMediaItem != null && playerInstance?.isPlaying == true) {
            // The null check stops repeated stops from opening a second controller before onStart
            // releases the first.
            if (mediaControllerFuture == null) {
                // Connect a controller to the playback service so playback continues in the background
                val controllerFuture = MediaController.Builder(this, sessionToken).buildAsync()
                mediaControllerFuture = controllerFuture
            }
        } else {
            playerInstance?.pause()
        }
    }


    override fun onSurfaceSizeChanged(width: Int, height: Int) {}
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {}

    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {}
    override fun onTracksChanged(tracks: Tracks) {}

    override fun onUserLeaveHint() {
        // Entering picture-in-picture on leaving the app requires support, a current item and
        // playWhenReady true; a paused video stays in the normal window.
        if (isPictureInPictureSupported()) {
            if (currentMediaItem != null) {
                if (playWhenReady) {
                    val activeSession = castSession
                    val target = if (activeSession != null && activeSession.isConnected()) {
                        PlaybackTarget.REMOTE
                    } else {
                        PlaybackTarget.LOCAL
                    }
                    // While casting, the activity is not shrunk into picture-in-picture.
                    if (target != PlaybackTarget.REMOTE) {
                        // Open bottom sheets are dismissed first so they do not appear inside the
                        // small window.
                        closeFragment("DownloadQualityFragment")
                        closeFragment("DownloadActionsFragment")
                        closeFragment("VideoSettingFragment")

                        val pipParams = PictureInPictureParams.Builder().build()
                        enterPictureInPictureMode(pipParams)
                    }
                }
            }
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {}
    override fun onVolumeChanged(volume: Float) {}

    override fun onCues(cues: List<Cue>) {}

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
    }

    companion object {

        /**
         * Returns without doing anything if there is no cast session or it has no remote media
         * client. Nothing is loaded when currentMediaItem is null.
         */
        @JvmStatic
        fun loadMediaToCast(activity: VideoActivity) {
            val session = activity.castSession ?: return
            val remoteClient = session.remoteMediaClient ?: return

            // The callback is registered on every call, before any check on the current item.
            remoteClient.registerCallback(ExpandedControlsLauncher(activity, remoteClient))

            val currentTarget = activity.currentMediaItem
            val metadata = currentTarget?.mediaMetadata
            // Maps the item's artist to the cast subtitle, its title to the cast title and its
            // artwork URI to an image with size 0 by 0. Each value is set only when present.
            val mediaInfo = if (currentTarget != null && metadata != null) {
                val castMetadata = CastMetadata(CastMetadata.MEDIA_TYPE_MOVIE)
                val subtitle = metadata.artist?.toString()
                if (subtitle != null) castMetadata.putString(CastMetadata.KEY_SUBTITLE, subtitle)
                val title = metadata.title?.toString()
                if (title != null) castMetadata.putString(CastMetadata.KEY_TITLE, title)
                metadata.artworkUri?.let { artworkUri -> castMetadata.addImage(WebImage(artworkUri, 0, 0)) }

                val contentUrl = currentTarget.requestMetadata.mediaUri.toString()
                // With no player the duration is 0. An unset duration becomes
                // MediaInfo.UNKNOWN_DURATION, so a live stream is sent as unknown length rather
                // than as a huge negative value.
                val streamDuration = (PlayerHolder.player?.duration ?: 0L).let { if (it == C.TIME_UNSET) MediaInfo.UNKNOWN_DURATION else it }
                // Only -1 is accepted as a negative duration. Example: duration 120000 passes
                // unchanged, and an unset duration becomes -1 and passes.
                if (streamDuration < 0L && streamDuration != -1L) {
                    throw IllegalArgumentException("Invalid stream duration")
                }

                MediaInfo.Builder(contentUrl)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/mp4")
                    .setMetadata(castMetadata)
                    .setStreamDuration(streamDuration)
                    .build()
            } else null

            // The receiver starts at the local player's current position with autoplay on, so the
            // cast picks up where local playback paused.
            if (mediaInfo != null) {
                val loadRequest = MediaLoadRequestData.Builder()
                    .setMediaInfo(mediaInfo)
                    .setAutoplay(true) /* autoplay */
                    .setCurrentTime(PlayerHolder.player?.currentPosition ?: -9223372036854775807L)
                    .setPlaybackRate(1.0)
                    .setCredentials("user-credentials")
                    .setAtvCredentials("atv-user-credentials")
                    .build()
                remoteClient.load(loadRequest)
            }
        }

        /**
         * Builds picture-in-picture parameters from the view's size and the area it shows on
         * screen, and applies them to the activity.
         */
        @JvmStatic
        fun updatePictureInPictureParams(activity: VideoActivity, container: PlayerView) {
            val hintRect = Rect()
            // Read after layout. A height of 0 gives a ratio that is not a finite number inside
            // the accepted range, so no aspect ratio is set.
            val rational = Rational(container.width, container.height)
            container.getGlobalVisibleRect(hintRect)

            val pipBuilder = PictureInPictureParams.Builder()
            // Only set aspect ratios that picture-in-picture accepts
            if (rational.toFloat() > 0.42f && rational.toFloat() < 2.39f) {
                // Example: a 1920 by 1080 view gives about 1.78, which is accepted; a 2560 by 1000
                // view gives 2.56, which is outside the range and is not set.
                pipBuilder.setAspectRatio(rational)
            }
            // The hint rectangle is the view's visible area on screen, which the system uses as
            // the start of the shrink animation.
            pipBuilder.setSourceRectHint(hintRect)

            val params = pipBuilder.build()
            // Any exception from the platform call is swallowed, so a rejected set of parameters
            // leaves the previous ones in place instead of crashing the activity.
            try {
                activity.setPictureInPictureParams(params)
            } catch (ignored: Exception) {
            }
        }
    }
}

/**
 * Added when resumePlayback finds a connected cast session: once the local player is ready it
 * stops itself, pauses and hands the item to the receiver through loadMediaToCast. Written from
 * its caller; moves to its own file (package playback) once VideoActivity builds.
 */
class RemoteHandoffListener(val player: Player, val activity: VideoActivity) : Player.Listener {
    /**
     * Reacts only to a change into STATE_READY. The listener removes itself first, so the handoff
     * runs once per resumePlayback call.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            // Pausing locally before loading on the receiver keeps the two from playing at the
            // same time; loadMediaToCast then reads the position the player was paused at.
            player.removeListener(this)
            player.pause()
            VideoActivity.loadMediaToCast(activity)
        }
    }
}
