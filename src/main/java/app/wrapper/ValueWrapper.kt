/*
 * Adapts one stored target to Cast session callbacks and a dialog click, casting target to the
 * type each callback expects. Session callbacks treat it as a VideoActivity. On start or resume
 * they record the session and, when a media item is current, pause the local player and load that
 * media on the cast device. On end or a failed start or resume they clear the recorded session
 * only if it matches, then hide the player controls.
 */
package app.wrapper


import com.google.android.gms.cast.framework.CastSession as CastDeviceSession
import com.google.android.gms.cast.framework.SessionManagerListener as SessionListener
import app.player.internal.PlayerHolder

import com.alsavio.custom.VideoActivity


/**
 * Wraps a single [target] whose type depends on [kind] and exposes it through several small interfaces.
 */
class ValueWrapper : SessionListener<CastDeviceSession>, android.content.DialogInterface.OnClickListener {

    // Settings' delete-account confirm (kind 2): no endpoint deletes an account, so it ends the session here.
    override fun onClick(dialog: android.content.DialogInterface, which: Int) = (target as app.account.SettingsFragment).logOut()

    /**
     * Fixed at construction; identifies which role target is meant to serve.
     */
    @JvmField
    val kind: Int

    @JvmField
    var target: Any? = null

    constructor(value: Any?, instanceKind: Int) {
        kind = instanceKind
        target = value
    }

    override fun onSessionEnded(
        session: CastDeviceSession,
        error: Int,
    ) {
        val plugin = target as VideoActivity
        // The identity check keeps a newer session, recorded by onSessionStarted or
        // onSessionResumed, from being cleared by an older session's end event.
        if (session === plugin.castSession) {
            plugin.castSession = null
        }
        plugin.onPlayerControlsHidden()
    }

    /**
     * No action here; the session is cleared only when onSessionEnded arrives.
     */
    override fun onSessionEnding(
        session: CastDeviceSession
    ) {
    }

    override fun onSessionResumeFailed(
        session: CastDeviceSession,
        i: Int,
    ) {
        val plugin = target as VideoActivity
        if (session === plugin.castSession) {
            plugin.castSession = null
        }
        plugin.onPlayerControlsHidden()
    }

    override fun onSessionResumed(
        session: CastDeviceSession, z: Boolean
    ) {
        val backupPlugin = target as VideoActivity
        backupPlugin.castSession = session
        if (backupPlugin.currentMediaItem != null) {
            // Pausing the local player first stops playback from running both on the device and on
            // the cast receiver.
            PlayerHolder.player?.pause()
            VideoActivity.loadMediaToCast(
                backupPlugin,
            )
        }
        backupPlugin.onPlayerControlsShown()
    }

    override fun onSessionResuming(
        session: CastDeviceSession, s: String,
    ) {
    }

    override fun onSessionStartFailed(
        session: CastDeviceSession,
        i: Int,
    ) {
        val plugin = target as VideoActivity
        if (session === plugin.castSession) {
            plugin.castSession = null
        }
        plugin.onPlayerControlsHidden()
    }

    override fun onSessionStarted(
        session: CastDeviceSession, str: String
    ) {
        val backupPlugin = target as VideoActivity
        backupPlugin.castSession = session
        if (backupPlugin.currentMediaItem != null) {
            PlayerHolder.player?.pause()
            VideoActivity.loadMediaToCast(
                backupPlugin,
            )
        }
        backupPlugin.onPlayerControlsShown()
    }

    override fun onSessionStarting(
        session: CastDeviceSession
    ) {
    }

    /**
     * Suspension keeps castSession; a later onSessionResumed reassigns it, and
     * onSessionResumeFailed clears it.
     */
    override fun onSessionSuspended(
        session: CastDeviceSession, i: Int
    ) {
    }
}
