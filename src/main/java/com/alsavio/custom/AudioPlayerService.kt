/*
 * Hosts the Media3 session that outside controllers bind to, backed by one shared player. onCreate
 * either wraps the player already stored in PlayerHolder, or builds a new ExoPlayer with cached
 * data loading and stores it there so a later service instance reuses it. The session lives in a
 * single field: onGetSession hands it to every controller, onDestroy releases and clears it, and
 * onTaskRemoved reads its player to decide whether to stop.
 */
package com.alsavio.custom

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.datasource.DataSourceBitmapLoader
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.adapter.DelegatingAdapter
import androidx.media3.session.CacheBitmapLoader
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Util
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import app.player.internal.createCacheDataSourceFactory
import app.player.internal.PlayerHolder
import com.google.common.collect.ImmutableList

class AudioPlayerService : MediaSessionService() {
    private var mediaSession: MediaSession?= null

    override fun onCreate() {
        super.onCreate()
        val callback = DelegatingAdapter(this, 26)
        // FLAG_IMMUTABLE exists only from API 23, so older releases get FLAG_UPDATE_CURRENT alone.
        // The same flags serve both player branches below.
        val flags = if (Build.VERSION.SDK_INT >= 23) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val sessionActivityPendingIntent = PendingIntent.getActivity(this, 0, Intent(this, PlayerHolder.activityClass), flags)
        // This branch is taken when an earlier onCreate or other code already stored a player. The
        // session wraps that player, and PlayerHolder is left unchanged.
        val existingPlayer = PlayerHolder.player
        if (existingPlayer != null) {
            Assertions.checkArgument(existingPlayer.canAdvertiseSession())
            val tokenExtras = Bundle()
            val sessionExtras = Bundle()
            val emptyButtons = ImmutableList.of<androidx.media3.session.CommandButton>()
            // On API 31 and later the session activity must be an activity intent. checkArgument
            // throws IllegalArgumentException otherwise, which fails onCreate.
            if (Util.SDK_INT >= 31) {
                Assertions.checkArgument(sessionActivityPendingIntent.isActivity)
            }
            val loader = CacheBitmapLoader(DataSourceBitmapLoader(this))
            mediaSession = MediaSession.Builder(this, existingPlayer).setSessionActivity(sessionActivityPendingIntent).setCustomLayout(emptyButtons)
                .setCallback(callback).setExtras(tokenExtras).setSessionExtras(sessionExtras).setBitmapLoader(loader).build()
        } else {
            // Use AudioAttributes with USAGE_MEDIA and AUDIO_CONTENT_TYPE_MOVIE.
            // The player is allowed to manage audio focus.
            val audioAttr = AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .setUsage(C.USAGE_MEDIA)
                .build()

            // Create the Player with the MediaSourceFactory.
            val player = ExoPlayer.Builder(application)
                .setMediaSourceFactory(DefaultMediaSourceFactory(createCacheDataSourceFactory(application)))
                .setAudioAttributes(audioAttr, true)
                .build()
            // From here the session is built the same way as in the reuse branch. The only
            // difference is the player passed in.
            Assertions.checkArgument(player.canAdvertiseSession())
            val tokenExtras = Bundle()
            val sessionExtras = Bundle()
            val emptyButtons = ImmutableList.of<androidx.media3.session.CommandButton>()
            if (Util.SDK_INT >= 31) {
                Assertions.checkArgument(sessionActivityPendingIntent.isActivity)
            }
            val loader = CacheBitmapLoader(DataSourceBitmapLoader(this))
            mediaSession = MediaSession.Builder(this, player).setSessionActivity(sessionActivityPendingIntent).setCustomLayout(emptyButtons)
                .setCallback(callback).setExtras(tokenExtras).setSessionExtras(sessionExtras).setBitmapLoader(loader).build()
            // The player is stored only after its session is built, so a later onCreate takes the
            // reuse branch with this same player.
            PlayerHolder.player = player
        }
    }

    override fun onDestroy() {
        mediaSession?.let { session ->
            try {
                // Release unregisters the session. An exception is swallowed, so the field is
                // still cleared and super.onDestroy always runs.
                session.release()
            } catch (_: Exception) {
                // ignore
            }
            mediaSession = null
        }
        super.onDestroy()
    }

    /**
     * Every controller receives the same session. After onDestroy this returns null.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onTaskRemoved(rootIntent: Intent?) {
        val player = mediaSession?.player
        // Stops the service when the task is removed and nothing would keep playing: there is no
        // session, playWhenReady is false, or the playlist is empty. Example: paused with three
        // items queued, it stops; playing one item, it keeps running.
        if (player == null || !player.playWhenReady || player.mediaItemCount == 0) {
            stopSelf()
        }
    }
}
