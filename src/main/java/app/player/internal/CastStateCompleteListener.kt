/*
 * Updates a CustomPlayerView's cast state when a Task completes, with action choosing the step: 0
 * detaches view.tapListener from the session manager, 1 stores the task's CastContext in
 * view.touchListener and shows either the casting label or the player controller, and any other
 * value attaches tapListener and sets the label's click handler. Branches 0 and the default act on
 * the CastContext that branch 1 stores. Every branch swallows exceptions.
 */
package app.player.internal

import android.view.View
import app.offer.ClickHandler
import com.alsavio.custom.CustomPlayerView
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.lorlevex.news.R

class CastStateCompleteListener(
    val view: CustomPlayerView,
    val action: Int
) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        when (action) {
            0 -> {
                try {
                    val castContext = view.touchListener
                    castContext?.sessionManager?.removeSessionManagerListener(view.tapListener, CastSession::class.java)
                } catch (e: Exception) {
                }
            }
            1 -> try {
                val castFuture = task.result as CastContext?
                view.touchListener = castFuture
                // The controller is hidden only for a connected session; a null context, a missing
                // session or a disconnected one all take the else branch.
                if (castFuture?.sessionManager?.currentCastSession?.isConnected == true) {
                    view.useController = false
                    var deviceName =
                        view.touchListener?.sessionManager?.currentCastSession?.castDevice?.friendlyName
                    // A device without a friendly name still gets a label, using the
                    // cast_successful string as the device argument.
                    if (deviceName == null) {
                        deviceName = view.resources.getString(R.string.cast_successful)
                    }
                    view.castLabel?.text =
                        view.resources.getString(R.string.casting_to_device, deviceName)
                    view.castLabel?.visibility = View.VISIBLE
                } else {
                    view.useController = true
                    view.castLabel?.visibility = View.GONE
                }
            } catch (e: Exception) {
                // Task.result throws when the task failed, and the cast throws on a
                // non-CastContext result; either way the view falls back to the same state as
                // having no session.
                view.useController = true
                view.castLabel?.visibility = View.GONE
            }
            else -> try {
                view.touchListener?.sessionManager?.addSessionManagerListener(view.tapListener, CastSession::class.java)
                view.castLabel?.setOnClickListener(ClickHandler(view, 1))
            } catch (e: Exception) {
            }
        }
    }
}
