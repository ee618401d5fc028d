/*
 * Runs one session action, chosen by kind, against a MediaSession2 for one controller, so the work
 * can be posted as a Runnable. Kind 0 checks the controller against the session's waiting state
 * and may stop the AudioPlayerService. Every other kind builds a task and hands it to the
 * session's playbackManager through dispatchCommand, with Int.MIN_VALUE and a code fixed per kind.
 */
package app.media

import androidx.media3.exoplayer.ima.d_2
import com.alsavio.custom.AudioPlayerService

class SessionCommand(@JvmField val session: MediaSession2, @JvmField val controller: MediaController2, @JvmField val kind: Int) : Runnable {
    override fun run() {
        // Any kind outside 0 to 8, negatives included, falls to the else branch, which sends code
        // 7 with PlayerAction(0).
        when (kind) {
            0 -> {
                with(session) {
                    if (!isReleased()) {
                        // While the session is waiting for a controller, an ignored controller
                        // ends the run early, and the primary controller clears the flag so later
                        // runs skip this check.
                        if (awaitingController) {
                            if (MediaSession2.isIgnoredController(controller)) {
                                return
                            }
                            if (isPrimaryController(controller)) {
                                awaitingController = false
                            }
                        }
                        // Stop the service when the controller belongs to the service's own package
                        val controllerPackage = controller.userInfo.remote.packageName
                        // The cast throws ClassCastException if the callback's service is not an
                        // AudioPlayerService.
                        val service = serviceCallback.service as AudioPlayerService
                        if (controllerPackage == service.packageName) {
                            service.stopSelf()
                        }
                    }
                }
            }
            // Each kind pairs a command code with a task; for example kind 3 sends code 3 with
            // PlayerAction(10), while kinds 4 and 7 both send code 1 with d_2(26).
            1 -> session.playbackManager.dispatchCommand(controller, Int.MIN_VALUE, 12, PlaybackManager.toPlayerTask(PlayerAction(3)))
            2 -> session.playbackManager.dispatchCommand(controller, Int.MIN_VALUE, 11, PlaybackManager.toPlayerTask(d_2(29)))
            3 -> session.playbackManager.dispatchCommand(controller, Int.MIN_VALUE, 3, PlaybackManager.toPlayerTask(PlayerAction(10)))
            4 -> session.playbackManager.dispatchCommand(controller, Int.MIN_VALUE, 1, PlaybackManager.toPlayerTask(d_2(26)))
            // Kinds 5 and 6 both wrap a DispatchTask built with kind 2, the playback manager as
            // target and the controller as argument.
            5 -> session.playbackManager.dispatchCommand(controller, Int.MIN_VALUE, 1, PlaybackManager.toPlayerTask(DispatchTask(2, session.playbackManager, controller)))
            6 -> session.playbackManager.dispatchCommand(controller, Int.MIN_VALUE, 1, PlaybackManager.toPlayerTask(DispatchTask(2, session.playbackManager, controller)))
            7 -> session.playbackManager.dispatchCommand(controller, Int.MIN_VALUE, 1, PlaybackManager.toPlayerTask(d_2(26)))
            8 -> session.playbackManager.dispatchCommand(controller, Int.MIN_VALUE, 9, PlaybackManager.toPlayerTask(PlayerAction(4)))
            else -> session.playbackManager.dispatchCommand(controller, Int.MIN_VALUE, 7, PlaybackManager.toPlayerTask(PlayerAction(0)))
        }
    }
}
