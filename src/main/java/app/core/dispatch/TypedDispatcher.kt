/*
 * Listens to Cast session events and switches the player view held in target between local and
 * cast mode. Starting or resuming a session hides the playback controller and shows a label naming
 * the cast device. Ending a session, or failing to start or resume one, restores the controller
 * and hides the label. The remaining callbacks leave the view unchanged, so a suspended session
 * keeps the label shown.
 */
package app.core.dispatch

import android.view.View

import com.alsavio.custom.CustomPlayerView
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.lorlevex.news.R

open class TypedDispatcher(var target: Any?, val type: Int) :
    SessionManagerListener<CastSession> {

    /**
     * Shared by onSessionStarted and onSessionResumed. The label text is filled only when the
     * label exists, and a device without a reported name is passed to the string as null.
     */
    fun showCastMessage(session: CastSession) {
        val playerView = target as CustomPlayerView
        playerView.setUseController(false)
        val messageView = playerView.castLabel
        if (messageView != null) {
            val device = session.castDevice
            messageView.text = playerView.resources.getString(R.string.cast_playing_on, device?.friendlyName)
        }
        playerView.castLabel?.visibility = View.VISIBLE
    }

    override fun onSessionEnded(session: CastSession, error: Int) {
        val playerView = target as CustomPlayerView
        playerView.setUseController(true)
        playerView.castLabel?.visibility = View.GONE
    }

    override fun onSessionEnding(session: CastSession) {
    }

    override fun onSessionResumeFailed(session: CastSession, error: Int) {
        val playerView = target as CustomPlayerView
        playerView.setUseController(true)
        playerView.castLabel?.visibility = View.GONE
    }

    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
        showCastMessage(session)
    }

    override fun onSessionResuming(session: CastSession, sessionId: String) {
    }

    override fun onSessionStartFailed(session: CastSession, error: Int) {
        val playerView = target as CustomPlayerView
        playerView.setUseController(true)
        playerView.castLabel?.visibility = View.GONE
    }

    override fun onSessionStarted(session: CastSession, sessionId: String) {
        showCastMessage(session)
    }

    override fun onSessionStarting(session: CastSession) {
    }

    override fun onSessionSuspended(session: CastSession, reason: Int) {
    }
}
