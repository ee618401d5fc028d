// Library code that R8 merged into DispatchTask; the real library runs it. Not built.

import android.os.Bundle
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.util.Consumer
import app.bridge.EventStore
import app.bridge.SessionContinuation
import app.dispatch.Util2
import app.events.DropReason
import app.futures.FutureUtil
import app.logging.Logger2
import app.purchase.AcknowledgeListener
import app.purchase.OfferDetails
import app.sync.GuardedAction
import app.upload.EventUploader
import com.google.common.util.concurrent.ListenableFuture

// Supertypes of the merged class
class DispatchTask(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : Consumer<Any?>, SessionTask, AcknowledgeListener, GuardedAction {

    override fun accept(o: Any?) {
        val x = o as SessionPlayer
        when (kind) {
            0 -> {
                val playbackManager = target as PlaybackManager
                val trackSelectionParameters = argument as TrackSelectionParameters
                // With no overrides the parameters are passed on unchanged; otherwise the
                // overrides are cleared and added back one by one.
                x.setTrackSelectionParameters(if (trackSelectionParameters.overrides
                        .isEmpty()) trackSelectionParameters else trackSelectionParameters.buildUpon().clearOverrides()
                    .apply {
                        // Re-map each override onto the matching track group known to the playback manager
                        val it = trackSelectionParameters.overrides.values.iterator()
                        while (it.hasNext()) {
                            val override = it.next() as TrackSelectionOverride
                            val overrideGroup = override.mediaTrackGroup
                            val trackGroup = playbackManager.trackState.trackGroupsById[overrideGroup.b] as TrackGroup?
                            if (trackGroup != null && override.mediaTrackGroup.a == trackGroup.a) {
                                addOverride(TrackSelectionOverride(trackGroup, override.trackIndices))
                            } else {
                                addOverride(override)
                            }
                        }
                    }.build())
            }
            else -> {
                val mediaNotificationManager = (target as PlaybackManager).sessionRef.get() as MediaSession2?
                if (mediaNotificationManager != null && !mediaNotificationManager.isReleased()) {
                    mediaNotificationManager.refreshController(argument as MediaController2, false)
                }
            }
        }
    }

    override fun perform(session: MediaSession2, controller: MediaController2, seq: Int): Any? {
        return when (kind) {
            1 -> session.onCustomCommand(controller, target as CustomCommand, argument as Bundle?)
            // A released session gets an immediate CommandResult(-100), and the target's task is
            // never run.
            3 -> if (session.isReleased()) FutureUtil.immediateFuture(CommandResult(-100)) else Util2.chainFuture((target as SessionTask).perform(session, controller, seq) as ListenableFuture<Any>, SessionContinuation(session, controller, argument as PlayerAction, 13))
            else -> if (session.isReleased()) FutureUtil.immediateFuture(CommandResult(-100)) else Util2.chainFuture((target as SessionTask).perform(session, controller, seq) as ListenableFuture<Any>, SessionContinuation(session, controller, argument as ResultHandler, 14))
        }
    }

    override fun execute(): Any? {
        when (kind) {
            6 -> {
                val lm = (target as EventUploader).eventStore as EventStore
                val list = argument as Iterable<Any?>
                // With an empty id list no DELETE statement is compiled or run.
                if (list.iterator().hasNext()) lm.database().compileStatement("DELETE FROM events WHERE _id in ${EventStore.toIdList(list)}").execute()
            }
            else -> {
                val lh = (target as EventUploader)
                val hashMap = argument as HashMap<String, Int>
                // Each entry adds one dropped-event record, with its value widened to Long and its
                // key passed alongside.
                for (hashMapEntry in hashMap.entries) {
                    (lh.droppedEventStore as EventStore).recordDroppedEvent(hashMapEntry.value.toLong(), DropReason.INVALID_PAYLOD, hashMapEntry.key)
                }
            }
        }
        // Both branches run only for their side effects, so the result is always null.
        return null
    }
