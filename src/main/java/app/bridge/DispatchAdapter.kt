/*
 * A single callback object implements many unrelated interfaces and chooses what each one does
 * from the integer kind, with first and second holding the two values it captured. Each interface
 * method casts first and second to the types it needs, so a mismatch between kind and the captured
 * values fails with a cast error when the method runs. The larger paths are these: loading a batch
 * of stored events with their metadata, running work for a future completer on a coroutine or an
 * executor, reconciling media session state and sending player commands, and passing listener
 * events to library helpers. The object keeps no mutable state of its own, so its methods need no
 * particular call order.
 */
package app.bridge

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Looper
import android.os.RemoteException
import android.text.TextUtils
import android.view.View
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.FlagSet
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import callbacks.VendorCallback
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.messaging.EnhancedIntentService
import com.onetrust.otpublishers.headless.Internal.Log.OTLogger
import com.onetrust.otpublishers.headless.Public.OTNetworkRequestCallback
import app.dispatch.Assertions
import common.FlagsListener
import common.Platform
import app.dispatch.TaskRunner
import concurrent.CompleterHandle
import concurrent.CompleterResolver
import continuation.TaskContinuation
import converters.ConverterFactory
import coroutines.CoroutineJobKey
import app.coroutines2.CoroutineLauncher
import coroutines.CoroutineStartMode
import futures.DirectExecutor
import app.flow2.ResultDeliveryCoroutine
import futures.ResultDeliveryListener
import http.ApiClientBuilder
import insets.InsetsListener
import insets.ViewInsets
import jobs.JobCanceller
import model.MediaIdHolder
import okhttp3.OkHttpClient
import priorities.EventPriority
import session.ControllerUpdate
import session.LegacySessionStub
import session.MediaItemHolder
import session.MediaSessionState
import session.PlayerController
import session.PlayerInfoMerger
import session.PlayerService
import session.PlayerState
import session.RemoteSessionCall
import session.SessionCaller
import session.SessionRunnable
import session.SessionTask
import session.StateExclusions
import transport.EventAttributes
import transport.EventContext
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared callback object; [kind] selects the behaviour and [first] and [second] hold the captured values.
 */
class DispatchAdapter(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : DatabaseFunction, CompleterResolver, ListenerSet.Event<Any?>, FlagsListener,
    DefaultTrackSelector.TrackInfo.Factory<DefaultTrackSelector.TrackInfo>, InsetsListener,
    Deferred.DeferredHandler<Any?>, OnCompleteListener<Any?>, TaskContinuation, OTNetworkRequestCallback,
    SessionTask, ControllerUpdate, RemoteSessionCall {

    /**
     * Uses kind 2, which sends attachCompleter into its executor branch, because any kind other
     * than 1 takes that branch.
     */
    constructor(
        executor: Executor,
        function: Function0<*>,
    ) : this(2, executor, function)

    /**
     * Uses kind 1, the coroutine branch of attachCompleter, with the context in first and the
     * two-argument function in second.
     */
    constructor(
        context: CoroutineContext,
        function: Function2<*, *, *>,
    ) : this(1, context, function)

    /**
     * Returns up to config.loadBatchSize events. Events for the context's own priority come first,
     * and the other priorities fill the space left. All metadata rows are then read in one query
     * and merged into each event's payload. Example: with a batch size of 10, if the primary
     * priority yields 6 events, the next priority is asked for 4. If it returns all 4, the loop
     * stops at the following priority because nothing is left.
     */
    override fun apply(input: Any?): Any? {
        val db = input as SQLiteDatabase
        val manager = first as EventStore
        val config = manager.config
        val context = second as EventContext
        // Loading the requested priority first gives it the first claim on the batch, so the other
        // priorities only get what it leaves.
        val events = manager.loadEvents(db, context, config.loadBatchSize)
        // Fill the remaining batch with events of the other priorities.
        for (value in EventPriority.values()) {
            // The primary priority was already loaded above, so loading it again here would add
            // duplicates.
            if (value == context.priority) {
                continue
            }
            // This is recomputed on every pass because events grows after each load.
            val remaining: Int = config.loadBatchSize - events.size
            if (remaining <= 0) {
                break
            }
            // The sub-context keeps the backend name and extras and changes only the priority, so
            // only that dimension of the query widens.
            val sub = EventContext.builder()
            sub.setBackendName(context.backendName)
            if (value == null) {
                throw NullPointerException("Null priority")
            }
            sub.priority = value
            sub.extras = context.extras
            events.addAll(manager.loadEvents(
                db,
                sub.build(),
                remaining
            ))
        }
        // Groups metadata rows by event id, with one set per event, so that each event is later
        // rebuilt once no matter how many rows it has.
        val metadataMap: HashMap<Long, MutableSet<EventMetadata>> = HashMap()
        val select = StringBuilder()
            .append("event_id IN (")
        // Builds a comma-separated id list. For ids 3, 7 and 9 the clause becomes event_id IN
        // (3,7,9), with no comma after the last id.
        for (j in events.indices) {
            select.append(events[j].id)
            if (j < events.size - 1) {
                select.append(',')
            }
        }
        select.append(')')
        // One query covers every loaded event, instead of one query per event.
        val cursor = db.query(
            "event_metadata",
            arrayOf("event_id", "name", "value"),
            select.toString(),
            null,
            null,
            null,
            null
        )
        // The finally block closes the cursor even when reading a row throws.
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                // The set for an event id is created when that id's first row arrives and is
                // reused for the rows after it.
                var metadata = metadataMap[eventId]
                if (metadata == null) {
                    metadata = HashSet()
                    metadataMap[eventId] = metadata
                }
                metadata.add(
                    EventMetadata(
                        cursor.getString(1),
                        cursor.getString(2)
                    )
                )
            }
        } finally {
            cursor.close()
        }
        // Attach the loaded metadata to each event that has some.
        val iterator = events.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            // Events with no metadata rows keep their original object.
            val value = metadataMap[event.id] ?: continue
            val builder = event.payload.toBuilder()
            for (data in value) {
                builder.addMetadata(data.name, data.value)
            }
            val attrs: EventAttributes = builder.build()
            // iterator.set replaces the event in place, so the list keeps its order (primary
            // priority first). The new event keeps the same id and context and carries the rebuilt
            // payload.
            iterator.set(
                StoredEvent(
                    event.id,
                    event.context,
                    attrs
                )
            )
        }
        // Returns the same list that loadEvents produced for the primary priority, extended and
        // updated in place.
        return events
    }

    /**
     * Kind 1 runs the stored two-argument function on a coroutine and returns the launcher's
     * result. Every other kind runs the stored function on the stored executor and returns Unit.
     * In both cases a listener is added to the completer's future, and the code skips this when
     * the future is null.
     */
    override fun attachCompleter(completer: CompleterHandle): Any? {
        when (this.kind) {
            1 -> {
                val context = first as CoroutineContext
                // The job is read from the captured context and handed to a JobCanceller, which is
                // registered to run on the future's completion through a direct executor.
                val job = context[CoroutineJobKey.instance]
                val canceller = JobCanceller(job, 8)
                val executor = DirectExecutor.INSTANCE
                val future = completer.future
                future?.addListener(canceller, executor)
                val scope = CoroutineLauncher.scopeOf(context)
                val block = ResultDeliveryCoroutine(second as Function2<*, *, *>, completer, null)
                // The coroutine is launched in a scope derived from the same context, so it shares
                // the job that the canceller was given.
                return CoroutineLauncher.launchDefault(scope, null, CoroutineStartMode.DEFAULT, block, 1)
            }

            else -> {
                // The flag is shared by the future's listener and the TaskRunner, which links
                // completion of the future to the work submitted to the executor.
                val cancelled = AtomicBoolean(false)
                val listener = ResultDeliveryListener(cancelled, 1)
                val executor = DirectExecutor.INSTANCE
                val future = completer.future
                future?.addListener(listener, executor)
                val runnable = TaskRunner(
                    cancelled,
                    completer,
                    second as Function0<*>
                )
                (first as Executor).execute(runnable)
                return Unit
            }
        }
    }

    /**
     * Passes the captured view and wrapper, plus the incoming view and insets, to the library's
     * static helper and returns its result unchanged.
     */
    override fun wrapInAppView(insets: ViewInsets, view: View): ViewInsets? {
        val wrapper = second as DefaultInAppMessageViewWrapper?
        return DefaultInAppMessageViewWrapper.e(first as View?, wrapper, view, insets)
    }

    /**
     * Removes the first timeline window whose media id equals the captured one. It returns without
     * change if the id is null or empty, or if command 17 is unavailable, and logs a warning in
     * both cases. If no window matches, nothing is removed.
     */
    override fun removeQueueItem(caller: SessionCaller?) {
        val stub = first as LegacySessionStub
        val media = (second as MediaIdHolder).mediaId
        if (TextUtils.isEmpty(media)) {
            Assertions.logWarning(
                "MediaSessionLegacyStub",
                "onRemoveQueueItem(): Media ID shouldn't be null"
            )
            return
        }
        val dispatcher = stub.sessionImpl.playerWrapper
        if (!dispatcher.isCommandAvailable(17)) {
            Assertions.logWarning(
                "MediaSessionLegacyStub",
                "Can't remove item by ID without COMMAND_GET_TIMELINE being available"
            )
            return
        }
        // The timeline is read only after the command check, since the warning names that command
        // as the requirement for reading it.
        val timeline = dispatcher.currentTimeline
        val window = Timeline.Window()
        var i = 0
        // Scans the windows in order, reusing one Window object. The loop returns right after the
        // first removal, so later windows with the same id stay in place.
        while (i < timeline.windowCount) {
            if (
                TextUtils.equals(
                    timeline.getWindow(i, window).c.a,
                    media
                )
            ) {
                dispatcher.removeMediaItem(i)
                return
            }
            i++
        }
    }

    /**
     * Kind 14 passes second to the library as an int array. Every other kind passes it as a
     * string. The group index, track group and tracks are forwarded unchanged in both cases.
     */
    override fun create(
        groupIndex: Int,
        trackGroup: TrackGroup,
        tracks: IntArray,
    ): List<DefaultTrackSelector.TrackInfo> {
        return when (this.kind) {
            14 -> {
                DefaultTrackSelector.d(
                    first as DefaultTrackSelector.Parameters?,
                    second as IntArray?,
                    groupIndex,
                    trackGroup,
                    tracks,
                )
            }

            else -> {
                DefaultTrackSelector.b(
                    first as DefaultTrackSelector.Parameters?,
                    second as String?,
                    groupIndex,
                    trackGroup,
                    tracks,
                )
            }
        }
    }

    /**
     * Kind 27 merges a new controller and exclusions into the session state. Every other kind
     * applies new player commands and player state. Both branches do nothing unless the state
     * reports it is connected.
     */
    override fun updateSessionState(state: MediaSessionState) {
        val a = this.first
        val b = this.second
        when (this.kind) {
            27 -> {
                if (state.isConnected()) {
                    val pendingState = state.pendingState
                    var lst = b as StateExclusions?
                    var ctrl = a as PlayerController?
                    if (pendingState != null) {
                        val pendingExclusions = state.pendingExclusions
                        if (pendingExclusions != null) {
                            val pair = PlayerInfoMerger.merge(
                                pendingState,
                                pendingExclusions,
                                ctrl,
                                lst,
                                state.availableCommands,
                            )
                            ctrl = pair.first as PlayerController?
                            lst = pair.second as StateExclusions?
                        }
                    }
                    // Pending fields are cleared first. If further updates are still queued, the
                    // merged result becomes the new pending value and is not applied yet. It is
                    // folded into a later update the same way.
                    state.pendingState = null
                    state.pendingExclusions = null
                    if (!state.pendingUpdates.isEmpty()) {
                        state.pendingState = ctrl
                        state.pendingExclusions = lst
                    } else {
                        // With no updates queued, the merged controller is applied over the
                        // current state with empty exclusions, and listeners are told about the
                        // change.
                        val prevController = state.currentState
                        val updated = PlayerInfoMerger.merge(
                            prevController,
                            StateExclusions.EMPTY,
                            ctrl,
                            lst,
                            state.availableCommands,
                        ).first as PlayerController
                        state.currentState = updated
                        // Each reason is passed only when its field really changed, and is null
                        // otherwise. Example: if the captured controller's old and new positions
                        // both match the previous state, the discontinuity reason is null even
                        // though the new state has one.
                        val discontinuityReason: Int? =
                            if (prevController.oldPosition == ctrl!!.oldPosition &&
                                prevController.newPosition == ctrl.newPosition
                            ) null else updated.discontinuityReason
                        val prevTrack = prevController.currentMediaItem()
                        val currTrack = updated.currentMediaItem()
                        val sdkInt = Platform.sdkInt
                        // Media items are compared with !=, which means equals, so a different but
                        // equal item does not count as a transition.
                        val transitionReason: Int? = if (prevTrack != currTrack) updated.transitionReason else null
                        val timelineReason: Int? =
                            if (prevController.timeline != updated.timeline) updated.timelineChangeReason else null
                        val prevReason = prevController.playWhenReadyChangeReason
                        val currReason = updated.playWhenReadyChangeReason
                        // The play-when-ready reason is reported if either the reason or the flag
                        // itself changed, and it reports the new reason.
                        val playWhenReadyReason: Int? =
                            if (prevReason != currReason || prevController.playWhenReady != updated.playWhenReady) currReason else null
                        state.notifyStateChanged(
                            prevController,
                            updated,
                            timelineReason,
                            playWhenReadyReason,
                            discontinuityReason,
                            transitionReason,
                        )
                    }
                }
            }

            else -> {
                // Applies the captured player state and commands, then recomputes derived values
                // only when their inputs changed. If neither input changed, the method returns
                // without touching the state.
                if (state.isConnected()) {
                    val previousCommands = state.commandsFromPlayer
                    val sdkInt = Platform.sdkInt
                    val commands = b as Player.Commands?
                    val commandsUnchanged = previousCommands == commands
                    val previousState = state.playerState
                    val playerState = a as PlayerState?
                    val stateUnchanged = previousState == playerState
                    if (!commandsUnchanged || !stateUnchanged) {
                        state.playerState = playerState
                        var commandsChangedFlag = false
                        if (!commandsUnchanged) {
                            state.commandsFromPlayer = commands
                            val prevAvailableCommands = state.availableCommands
                            // The available commands are the player's commands intersected with
                            // the session's commands. Example: if the player gains a command the
                            // session does not allow, the intersection stays the same, the flag
                            // stays false, and no command event is sent.
                            val newAvailableCommands = MediaSessionState.intersect(
                                commands,
                                state.commandsFromSession,
                            )
                            state.availableCommands = newAvailableCommands
                            commandsChangedFlag = newAvailableCommands != prevAvailableCommands
                        }
                        var isCommandAvailableChanged = false
                        // The custom layout depends on both the player state and the available
                        // commands, so it is rebuilt if either changed. It counts as changed only
                        // if the result differs from the previous layout.
                        if (!stateUnchanged || commandsChangedFlag) {
                            val prevLayout = state.customLayout
                            val updatedLayout = MediaSessionState.buildCustomLayout(
                                state.sessionLayout,
                                state.mediaButtons,
                                playerState,
                                state.availableCommands,
                            )
                            state.customLayout = updatedLayout
                            isCommandAvailableChanged = updatedLayout != prevLayout
                        }
                        if (commandsChangedFlag) {
                            // This goes to the session listeners under event id 13, only when the
                            // intersected commands actually changed.
                            val lst = SessionRunnable(state, 19)
                            state.listeners.sendEvent(13, lst)
                        }
                        val notifier = state.controller
                        if (!stateUnchanged) {
                            // Listener calls are checked to run on the controller's application
                            // handler thread. They happen only after every field above has been
                            // updated, so listeners see a consistent state.
                            Assertions.checkState(Looper.myLooper() == notifier.applicationHandler.looper)
                            notifier.listener.onSessionCommandsChanged()
                        }
                        if (isCommandAvailableChanged) {
                            Assertions.checkState(Looper.myLooper() == notifier.applicationHandler.looper)
                            notifier.listener.onCustomLayoutChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends one setter to the remote player, chosen by kind, with second serialized to a Bundle.
     * Every call passes the session's controller stub and the dispatch key unchanged.
     */
    @Throws(RemoteException::class)
    override fun sendPlaybackCommand(player: PlayerService, dispatchKey: Int) {
        when (this.kind) {
            21 -> {
                val session = this.first as MediaSessionState
                val bundle = (this.second as MediaMetadata).c()
                player.setPlaylistMetadata(
                    session.controllerStub,
                    dispatchKey,
                    bundle
                )
            }

            22 -> {
                val session = this.first as MediaSessionState
                val params = this.second as PlaybackParameters
                // The bundle is built by hand: two float fields of the parameters are stored under
                // the class's key constants.
                val bundle = Bundle()
                bundle.putFloat(PlaybackParameters.e, params.a)
                bundle.putFloat(PlaybackParameters.f, params.b)
                player.setPlaybackParameters(
                    session.controllerStub,
                    dispatchKey,
                    bundle
                )
            }

            24 -> {
                player.setTrackSelectionParameters(
                    (this.first as MediaSessionState).controllerStub,
                    dispatchKey,
                    (this.second as TrackSelectionParameters).toBundle()
                )
            }

            else -> {
                // Any kind other than 21, 22 and 24 treats second as a media item and calls
                // setMediaItem with the flag set to true.
                val session = this.first as MediaSessionState
                val bundle = (this.second as MediaItem).d(true)
                player.setMediaItem(
                    session.controllerStub,
                    dispatchKey,
                    bundle,
                    true
                )
            }
        }
    }

    /**
     * Forwards the captured collector and player, with the listener and flags, to the collector's
     * static helper.
     */
    override fun notifyFlags(listener: Any?, flags: FlagSet) {
        val player = second as Player?
        val analyticsListener = listener as AnalyticsListener?
        DefaultAnalyticsCollector.z(
            first as DefaultAnalyticsCollector?,
            player,
            analyticsListener,
            flags
        )
    }

    /**
     * Passes the provider to both stored handlers, first and then second. If the first one throws,
     * the second is not called.
     */
    @Suppress("UNCHECKED_CAST")
    override fun handle(provider: Provider<Any?>) {
        (first as Deferred.DeferredHandler<Any?>).handle(provider)
        (second as Deferred.DeferredHandler<Any?>).handle(provider)
    }

    /**
     * Kinds 3 to 13 pass the stored event time and a payload of a kind-specific type to the
     * collector's static helpers, together with the listener. Kind 23 and every kind not listed
     * report a media item transition to a Player.Listener.
     */
    override fun invoke(listener: Any?) {
        when (this.kind) {
            3 -> {
                val analyticsListener = listener as AnalyticsListener?
                DefaultAnalyticsCollector.H(
                    first as AnalyticsListener.EventTime?,
                    second as PlaybackParameters?,
                    analyticsListener
                )
            }

            4 -> {
                val analyticsListener = listener as AnalyticsListener?
                DefaultAnalyticsCollector.c0(
                    first as AnalyticsListener.EventTime?,
                    second as Player.Commands?,
                    analyticsListener
                )
            }

            6 -> {
                val analyticsListener = listener as AnalyticsListener?
                DefaultAnalyticsCollector.h(
                    first as AnalyticsListener.EventTime?,
                    second as AudioAttributes?,
                    analyticsListener
                )
            }

            7 -> {
                val analyticsListener = listener as AnalyticsListener?
                DefaultAnalyticsCollector.D(
                    first as AnalyticsListener.EventTime?,
                    second as Metadata?,
                    analyticsListener
                )
            }

            8 -> {
                val analyticsListener = listener as AnalyticsListener?
                DefaultAnalyticsCollector.u(
                    first as AnalyticsListener.EventTime?,
                    second as Tracks?,
                    analyticsListener
                )
            }

            9 -> {
                val analyticsListener = listener as AnalyticsListener?
                DefaultAnalyticsCollector.L(
                    first as AnalyticsListener.EventTime?,
                    second as List<*>?,
                    analyticsListener
                )
            }

            10 -> {
                val analyticsListener = listener as AnalyticsListener?
                DefaultAnalyticsCollector.v(
                    first as AnalyticsListener.EventTime?,
                    second as DeviceInfo?,
                    analyticsListener
                )
            }

            11 -> {
                val analyticsListener = listener as AnalyticsListener?
                DefaultAnalyticsCollector.o(
                    first as AnalyticsListener.EventTime?,
                    second as VideoSize?,
                    analyticsListener
                )
            }

            12 -> {
                val analyticsListener = listener as AnalyticsListener?
                DefaultAnalyticsCollector.k0(
                    first as AnalyticsListener.EventTime?,
                    second as CueGroup?,
                    analyticsListener
                )
            }

            13 -> {
                val analyticsListener = listener as AnalyticsListener?
                DefaultAnalyticsCollector.a(
                    first as AnalyticsListener.EventTime?,
                    second as TrackSelectionParameters?,
                    analyticsListener
                )
            }

            23 -> {
                val playerListener = listener as Player.Listener
                // Unboxing second as Int fails if the stored reason is null.
                val reason = second as Int
                playerListener.onMediaItemTransition(
                    first as MediaItem?,
                    reason
                )
            }

            else -> {
                (listener as Player.Listener).onMediaItemTransition(
                    (first as MediaItemHolder).state.currentMediaItem(),
                    second as Int
                )
            }
        }
    }

    /**
     * Forwards the captured service and intent, together with the finished task, to the service's
     * static helper.
     */
    override fun onComplete(task: Task<Any?>) {
        EnhancedIntentService.b(
            first as EnhancedIntentService?,
            second as Intent?,
            task
        )
    }

    /**
     * Does nothing when completed is true. Otherwise it builds an API client and sends one
     * asynchronous request, using second as the argument and the captured helper in the callback.
     */
    override fun onCompletion(completed: Boolean) {
        if (!completed) {
            val helper = this.first as com.onetrust.otpublishers.headless.Internal.Helper.b_2?
            OTLogger.c("GoogleVendorHelper", 3, "Google Vendor list Api called ")
            // A new builder, converter factory and HTTP client are created on every call, and none
            // of them is cached in this object.
            val configurator = ApiClientBuilder()
            configurator.baseUrl("https://geolocation.1trust.app/")
            val converter = ConverterFactory(0)
            configurator.converterFactories.add(converter)
            configurator.client(OkHttpClient.Builder().build())
            val api = configurator.build()
                .create(com.onetrust.otpublishers.headless.Internal.Network.a_2::class.java)
                as com.onetrust.otpublishers.headless.Internal.Network.a_2
            // enqueue returns immediately. The response is handled later by the VendorCallback,
            // which holds the helper.
            api.a(this.second as String?)
                .enqueue(VendorCallback(10, helper, null))
        }
    }

    /**
     * Removes the captured key under the queue's monitor and returns the incoming task unchanged,
     * so the next step in the chain sees the same task.
     */
    override fun then(task: Task<*>): Any? {
        val queue = first as com.google.firebase.messaging.q_2
        val key = second as String?
        synchronized(queue) {
            queue.b.remove(key)
            return task
        }
    }
}
