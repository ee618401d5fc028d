package com.alsavio.custom

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.datasource.a_2
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.adapter.DelegatingAdapter
import bitmap.SessionLoader
import app.dispatch.Assertions
import app.dispatch.Util2
import media.MediaSession
import media.MediaSessionService
import app.player.internal.PlayerDataSources
import app.player.internal.PlayerHolder
import com.google.common.collect.g_2

/**
 * Wraps the player kept in PlayerHolder in a session. If none exists yet, it builds one and stores
 * it there, so a later onCreate reuses the same player.
 */
class AudioPlayerService : MediaSessionService() {
    private var mediaSession: MediaSession?= null

    override fun onCreate() {
        super.onCreate()
        val callback = DelegatingAdapter(this, 26)
        // FLAG_IMMUTABLE exists only from API 23. Older devices get FLAG_UPDATE_CURRENT alone.
        val flags = if (Build.VERSION.SDK_INT >= 23) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val sessionActivityPendingIntent = PendingIntent.getActivity(this, 0, Intent(this, PlayerHolder.activityClass), flags)
        val existingPlayer = PlayerHolder.player
        if (existingPlayer != null) {
            // Session construction needs a player that can advertise a session, so this fails fast
            // before any session is built.
            Assertions.checkArgument(existingPlayer.canAdvertiseSession())
            val tokenExtras = Bundle()
            val sessionExtras = Bundle()
            val emptyButtons = g_2.e
            // From API 31 the session intent must target an activity. Checked before the session
            // exists.
            if (Util2.SDK_INT >= 31) {
                Assertions.checkArgument(sessionActivityPendingIntent.isActivity)
            }
            val loader = SessionLoader(a_2(this))
            mediaSession = MediaSession(this, existingPlayer, sessionActivityPendingIntent, emptyButtons, emptyButtons, emptyButtons,
                callback, tokenExtras, sessionExtras, loader)
        } else {
            // Use AudioAttributes with USAGE_MEDIA and AUDIO_CONTENT_TYPE_MOVIE.
            // The player is allowed to manage audio focus.
            val audioAttr = AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .setUsage(C.USAGE_MEDIA)
                .build()

            // Create the Player with the MediaSourceFactory.
            val player = ExoPlayer.Builder(application)
                .setMediaSourceFactory(DefaultMediaSourceFactory(PlayerDataSources.createCacheDataSourceFactory(application)))
                .setAudioAttributes(audioAttr, true)
                .build()
            Assertions.checkArgument(player.canAdvertiseSession())
            val tokenExtras = Bundle()
            val sessionExtras = Bundle()
            val emptyButtons = g_2.e
            if (Util2.SDK_INT >= 31) {
                Assertions.checkArgument(sessionActivityPendingIntent.isActivity)
            }
            val loader = SessionLoader(a_2(this))
            mediaSession = MediaSession(this, player, sessionActivityPendingIntent, emptyButtons, emptyButtons, emptyButtons,
                callback, tokenExtras, sessionExtras, loader)
            // Stored only after the session is built, so a failed check leaves the holder empty.
            PlayerHolder.player = player
        }
    }

    override fun onDestroy() {
        // Only the session is released here. The player stays in PlayerHolder for the next
        // onCreate.
        mediaSession?.let { session ->
            try {
                // Unregister under the shared lock, then release. An exception from either is
                // swallowed, so the field is still cleared and super.onDestroy always runs.
                synchronized(MediaSession.lock) { MediaSession.sessions.remove(session.impl.id) }
                session.impl.release()
            } catch (_: Exception) {
                // ignore
            }
            mediaSession = null
        }
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        val player = mediaSession?.player
        // Keeps the service alive after the task is removed only while items are queued and set to
        // play.
        if (player == null || !player.playWhenReady || player.mediaItemCount == 0) {
            stopSelf()
        }
    }
}
