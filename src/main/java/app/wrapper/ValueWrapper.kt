package app.wrapper

import app.player.internal.PlayerHolder

import com.alsavio.custom.VideoActivity
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener

/**
 * Wraps a single [target] whose type depends on [kind]; kind 27 listens to the cast sessions of a
 * VideoActivity.
 */
class ValueWrapper : SessionManagerListener<CastSession> {

    @JvmField
    val kind: Int

    @JvmField
    var target: Any? = null

    constructor(value: Any?, instanceKind: Int) {
        kind = instanceKind
        target = value
    }

    override fun onSessionEnded(
        session: CastSession,
        error: Int,
    ) {
        val plugin = target as VideoActivity
        // The field is cleared only if the failing session is the current one, so a late callback
        // for an old session cannot drop a newer session.
        if (session === plugin.mCastSession) {
            plugin.mCastSession = null
        }
        plugin.onPlayerControlsHidden()
    }

    override fun onSessionEnding(
        session: CastSession
    ) {
    }

    override fun onSessionResumeFailed(
        session: CastSession,
        i: Int,
    ) {
        val plugin = target as VideoActivity
        if (session === plugin.mCastSession) {
            plugin.mCastSession = null
        }
        plugin.onPlayerControlsHidden()
    }

    override fun onSessionResumed(
        session: CastSession, z: Boolean
    ) {
        val backupPlugin = target as VideoActivity
        backupPlugin.mCastSession = session
        // The local player is paused before media moves to the cast device, and only when there is
        // media to move. Controls are shown either way.
        if (backupPlugin.currentMediaItem != null) {
            PlayerHolder.player?.pause()
            VideoActivity.loadMediaToCast(
                backupPlugin,
            )
        }
        backupPlugin.onPlayerControlsShown()
    }

    override fun onSessionResuming(
        session: CastSession, s: String,
    ) {
    }

    override fun onSessionStartFailed(
        session: CastSession,
        i: Int,
    ) {
        val plugin = target as VideoActivity
        if (session === plugin.mCastSession) {
            plugin.mCastSession = null
        }
        plugin.onPlayerControlsHidden()
    }

    override fun onSessionStarted(
        session: CastSession, str: String
    ) {
        val backupPlugin = target as VideoActivity
        backupPlugin.mCastSession = session
        if (backupPlugin.currentMediaItem != null) {
            PlayerHolder.player?.pause()
            VideoActivity.loadMediaToCast(
                backupPlugin,
            )
        }
        backupPlugin.onPlayerControlsShown()
    }

    override fun onSessionStarting(
        session: CastSession
    ) {
    }

    override fun onSessionSuspended(
        session: CastSession, i: Int
    ) {
    }
}
