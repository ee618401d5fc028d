// Library code that R8 merged into TaskRunner; the real library runs it. Not built.
import common.LogoLoader
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.AttachedSurfaceControl
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ListView
import android.window.SurfaceSyncGroup
import androidx.fragment.app.A0_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.I0_2
import androidx.fragment.app.e_2
import androidx.fragment.app.o_2
import androidx.fragment.app.u0_2
import androidx.fragment.app.z0_2
import androidx.media3.common.Format
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.preload.BasePreloadManager
import androidx.media3.exoplayer.source.preload.PreloadException
import androidx.recyclerview.widget.a0_2
import callbacks.FutureWrapper
import callbacks.ResultCompleter
import com.appsflyer.internal.AFb1tSDK
import com.appsflyer.internal.AFd1bSDK
import com.appsflyer.internal.AFj1lSDK
import com.appsflyer.internal.AFj1vSDK
import com.braze.events.FeedUpdatedEvent
import com.braze.ui.BrazeFeedFragment
import com.braze.ui.BrazeXamarinFormsFeedFragment
import com.braze.ui.inappmessage.views.InAppMessageImmersiveBaseView
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.messaging.EnhancedIntentService
import common.ListenerHolder
import common.MenuItemDao
import compat.RemoteUser
import concurrent.CancellationMarker
import concurrent.DirectExecutor
import concurrent.FutureBase
import concurrent.FutureCallbackRunnable
import concurrent.FutureUtils
import concurrent.TransformFunction
import emoji.FontConfig
import fonts.FontProviders
import graphics.TransactionProvider
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import app.account3.DispatchTask
import listeners.ConnectionTask
import listing.ListSettings
import loading.LoaderCallback
import logging.Logger
import metadata.FontMetadataLoader
import metadata.LoadRequest
import metadata.MetadataLoader
import paging.ScrollTarget
import prefs.PreferenceStore
import render.FrameTask
import results.CommandResultLogger
import session.CommandResult
import session.CommandSet
import session.CompatCommand
import session.ConnectedController
import session.ControllerFuture
import session.ControllerListener
import session.ControllerRegistry
import session.ControllerSetupTask
import session.CustomCommand
import session.MediaButtonHandler
import session.PlayerState
import session.PlayerUpdates
import session.ServiceStub
import session.SessionController
import session.SessionCore
import session.SessionEntry
import surface.SyncGroups
import sync.SyncCallback
import tasks.TaskSource
import web.AppWebView
import work.ExecutionListener
import work.StartToken
import work.WorkProcessor
import work.WorkerRunner
import workspec.GenerationalWorkId
import workspec.ProcessorHolder
    /**
     * Note the argument order: the task becomes target and the future becomes firstArg. Kind 1
     * selects runWithExceptionCapture.
     */
    constructor(settableFuture: SettableFuture<*>, task: DispatchTask, result: CommandResult) :
            this(task, settableFuture, result, 1)

    /**
     * The flag becomes target, the completer firstArg and the function secondArg. Kind 3 selects
     * executeIfValidSecondary.
     */
    constructor(cancelled: AtomicBoolean, completer: ResultCompleter, function: () -> Any?) :
            this(cancelled, completer, function, 3)

    /**
     * The controller, action and extras become target, firstArg and secondArg for connectRobot,
     * through kind 22.
     */
    constructor(registry: ControllerRegistry, controller: SessionController, customAction: String, extras: Bundle) :
            this(controller, customAction, extras, 22)

    // --- kind == 0 ---
    @Suppress("UNCHECKED_CAST")
    private fun runInverseTransform() {
        val listenableFuture = target as ListenableFuture<*>
        val settableFuture = firstArg as SettableFuture<Any?>
        val outputF = secondArg as TransformFunction

        val inputFutureResult: Any?
        try {
            // getDone reads the input future's result. Each failure type below is passed on to the
            // output future and ends the method, so the transform never runs on a failed input.
            inputFutureResult = FutureUtils.getDone(listenableFuture)

        } catch (e: CancellationException) {
            // Cancelling the input cancels the output with false, so a running task is not
            // interrupted.
            settableFuture.cancel(false)
            return
        } catch (e: ExecutionException) {
            // Unwrapping the ExecutionException makes the output fail with the original error; the
            // wrapper is used only when it has no cause.
            settableFuture.setException(e.cause ?: e)
            return

        } catch (e: RuntimeException) {
            settableFuture.setException(e)
            return

        } catch (e: Error) {
            settableFuture.setException(e)
            return
        }
        try {
            // The transform runs only after a successful read, and anything it throws fails the
            // output future.
            val apply = outputF.apply(inputFutureResult)
            settableFuture.set(apply)

        } catch (th: Throwable) {
            settableFuture.setException(th)
        }
    }

    // --- kind == 1 ---
    private fun runWithExceptionCapture() {
        val settableFuture: FutureBase = firstArg as SettableFuture<*>
        val callbackToExecute = target as DispatchTask
        val result = secondArg as CommandResult
        try {
            // Skips the task once the future has been cancelled
            if (settableFuture.value !is CancellationMarker) {
                callbackToExecute.run()
                // The future is completed with the result fixed at construction, not with anything
                // the task produces.
                settableFuture.complete(result)
            }

        } catch (th: Throwable) {
            // Any throwable from the task fails the future instead of reaching the caller's
            // thread.
            settableFuture.setException(th)
        }
    }

    // --- kind == 2 ---
    private fun executeIfValid() {
        val onTripEndCallback = firstArg as ResultCompleter

        @Suppress("UNCHECKED_CAST")
        val function0 = secondArg as () -> Any?

        val data = (target as AtomicBoolean)
        // A set flag skips the function and leaves the completer unsettled. Otherwise the
        // function's result or throwable settles the completer.
        if (!data.get()) {
            try {
                val result = function0.invoke()
                onTripEndCallback.set(result)
            } catch (th: Throwable) {
                onTripEndCallback.setException(th)
            }
        }
    }

    // --- kind == 3 ---
    private fun executeIfValidSecondary() {
        val onTripEndCallback = firstArg as ResultCompleter

        @Suppress("UNCHECKED_CAST")
        val function0 = secondArg as () -> Any?

        val data = (target as AtomicBoolean)
        // Same steps as kind 2; the three-argument constructor reaches this kind.
        if (!data.get()) {
            try {
                val result = function0.invoke()
                onTripEndCallback.set(result)
            } catch (th: Throwable) {
                onTripEndCallback.setException(th)
            }
        }
    }

    // --- kind == 4 ---
    private fun removeSubtitle() {
        val viewGroup = target as ViewGroup
        val sidStyleState = secondArg as e_2
        val view = firstArg as View
        // The view's transition in its parent ends first. The e_2 state is then handed to c on
        // sidStyleState.c.a_3.
        viewGroup.endViewTransition(view)
        sidStyleState.c.a_3.c(sidStyleState)
    }

    // --- kind == 5 ---
    private fun keyEventActivityResultOwner() {
        val keyEventDispatcher = secondArg as o_2
        val keyEventDispatcherOwner: Fragment = (target as I0_2).c
        val keyEventDispatcherOwner2: Fragment = (firstArg as I0_2).c
        val isPostponed = keyEventDispatcher.o
        val changeInfo = keyEventDispatcher.n
        val list: z0_2 = u0_2.a
        // o on the o_2 picks whose enter transition callback is read: firstArg's fragment when it
        // is true, target's fragment otherwise.
        if (isPostponed) {
            keyEventDispatcherOwner2.getEnterTransitionCallback()
        } else {
            keyEventDispatcherOwner.getEnterTransitionCallback()
        }

    }

    // --- kind == 6 ---
    private fun removeAnimatingView() {
        val animationTypeSupportedListener = secondArg as Rect
        // Passes the Rect and the view to A0_2.j.
        A0_2.j(animationTypeSupportedListener, firstArg as View)
    }

    // --- kind == 7 ---
    private fun fireAudioSkipSilenceEvent() {
        // Forwards the dispatcher, the format and the reuse evaluation to the dispatcher class's
        // static h, in that order.
        AudioRendererEventListener.EventDispatcher.h(
            target as AudioRendererEventListener.EventDispatcher,
            firstArg as Format,
            secondArg as DecoderReuseEvaluation,
        )
    }

    // --- kind == 8 ---
    private fun fireSessionAcquired() {
        // Forwards the dispatcher, the listener and the exception to the dispatcher class's static
        // e.
        DrmSessionEventListener.EventDispatcher.e(
            target as DrmSessionEventListener.EventDispatcher,
            firstArg as DrmSessionEventListener,
            secondArg as Exception,
        )
    }

    // --- kind == 9 ---
    private fun onMediaSourcePreloadError() {
        // Forwards the manager, the preload error and the media source to BasePreloadManager.d.
        BasePreloadManager.d(
            target as BasePreloadManager<*>,
            firstArg as PreloadException,
            secondArg as MediaSource,
        )
    }

    // --- kind == 10 ---
    @Suppress("UNCHECKED_CAST")
    private fun runConstraintCheck() {
        val callback = target as WorkProcessor
        val futureWrapper = firstArg as FutureWrapper
        val workerRunner = secondArg as WorkerRunner
        // Rescheduling stays on when the result cannot be read
        var didExecute = true
        try {
            // The cast expects the wrapped future to produce a Boolean.
            didExecute = futureWrapper.delegate.get() as Boolean
        } catch (e: InterruptedException) {
        } catch (e: ExecutionException) {
        }

        // Worker removal, logging and listener calls all run under callback.lock, as one step for
        // any other code that takes that lock.
        synchronized(callback.lock) {
            val workGenId: GenerationalWorkId = com.bumptech.glide.d_2.i(workerRunner.workSpec)
            val workSpecId = workGenId.workSpecId

            // Drops the finished worker if it is still the registered one
            if (callback.findWorker(workSpecId) == workerRunner) {
                // Because the worker is compared with the one registered for the id, a different
                // worker under the same id stays in place.
                callback.removeWorker(workSpecId)
            }

            // Log
            Logger.get().debug(
                WorkProcessor.TAG,
                WorkProcessor::class.java.simpleName + " " + workSpecId + " executed; reschedule = " + didExecute
            )

            // Notify listeners
            for (executionListener in callback.executionListeners as ArrayList<ExecutionListener>) {
                // Each listener gets the generational id and the same didExecute flag.
                executionListener.onExecuted(workGenId, didExecute)
            }
        }

    }

    // --- kind == 11 ---
    private fun onTransact() {
        // Starts work on the holder's processor with the token and the MenuItemDao taken from the
        // two arguments.
        with(target as ProcessorHolder) {
            (processor as WorkProcessor).startWork(
                firstArg as StartToken,
                secondArg as MenuItemDao,
            )
        }

    }

    // --- kind == 12 ---
    private fun createDeepLinkIntent() {
        // Forwards the SDK instance, the context and the intent to the class's static a.
        AFb1tSDK.a(target as AFb1tSDK, firstArg as Context, secondArg as Intent)
    }

    // --- kind == 13 ---
    private fun AdRevenueScheme() {
        // Forwards the instance, the throwable and the string to the class's static c.
        AFd1bSDK.c(target as AFd1bSDK, firstArg as Throwable, secondArg as String)
    }

    // --- kind == 14 ---
    private fun runAppsFlyerTask() {
        // Forwards the instance, the AFj1vSDK and the runnable to the class's static d.
        AFj1lSDK.d(target as AFj1lSDK, firstArg as AFj1vSDK, secondArg as Runnable)
    }

    // --- kind == 15 ---
    private fun onFeedUpdated() {
        with(target as BrazeFeedFragment) {
            val feedUpdatedEvent = firstArg as FeedUpdatedEvent
            val pinnedHeaderListView = secondArg as ListView
            // Passes the list view, the event and this fragment, in that order, to the fragment
            // class's static H.
            BrazeFeedFragment.H(pinnedHeaderListView, feedUpdatedEvent, this)
        }

    }

    // --- kind == 16 ---
    private fun onFeedUpdated2() {
        with(target as BrazeXamarinFormsFeedFragment) {
            val feedUpdatedEvent = firstArg as FeedUpdatedEvent
            val pinnedHeaderListView = secondArg as ListView
            // Does the same as kind 15 for the other feed fragment class, through its static e.
            BrazeXamarinFormsFeedFragment.e(pinnedHeaderListView, feedUpdatedEvent, this)
        }

    }

    // --- kind == 17 ---
    private fun shouldExpandInAppMessage() {
        val inAppMessageImmersiveBaseView = firstArg as InAppMessageImmersiveBaseView
        // Passes the view, the message view and the parent, in that order.
        InAppMessageImmersiveBaseView.a(
            target as View,
            inAppMessageImmersiveBaseView,
            secondArg as ViewParent,
        )
    }

    // --- kind == 18 ---
    private fun runFirebaseIntentProcessing() {
        val taskSource = secondArg as TaskSource
        // The intent and the task source go to EnhancedIntentService.a, with the service as
        // target.
        EnhancedIntentService.a(target as EnhancedIntentService, firstArg as Intent, taskSource)
    }

    // --- kind == 20 ---
    private fun initEmojiFont() {
        val fontRequestEmojiCompatConfig = target as FontConfig
        val callback = firstArg as LoaderCallback
        val threadPoolExecutor = secondArg as ThreadPoolExecutor
        try {
            // A null from FontProviders.create becomes a RuntimeException, which the catch below
            // turns into a callback failure.
            val requestService: a0_2 = FontProviders.create(fontRequestEmojiCompatConfig.request) ?: throw RuntimeException(
                "EmojiCompat font provider not available on this device."
            )
            val metadataLoader = requestService.b as FontMetadataLoader
            // The executor is set under the loader's lock before loading starts, so the load runs
            // on the same pool that was passed in.
            synchronized(metadataLoader.lock) {
                metadataLoader.executor = threadPoolExecutor
            }
            (requestService.b as MetadataLoader).load(
                LoadRequest(callback, threadPoolExecutor)
            )
        } catch (th: Throwable) {
            // On any failure the callback is told, and the pool is shut down because no load will
            // run on it.
            callback.onFailed(th)
            threadPoolExecutor.shutdown()
        }


    }

    // --- kind == 22 ---
    private fun connectRobot() {
        val controller = target as SessionController
        controller.verifyApplicationThread()
        val controllerImpl = controller.impl
        // A disconnected controller offers CommandSet.EMPTY, so no command matches and nothing is
        // sent.
        val rootSession = if (!controllerImpl.isConnected()) {
            CommandSet.EMPTY
        } else {
            controllerImpl.availableCommands()
        }

        val iterator = rootSession.commands.iterator()
        val customAction = firstArg as String
        var value: CustomCommand? = null
        while (iterator.hasNext()) {
            val command = iterator.next() as CustomCommand
            // Only a command with code 0 and the same custom action counts, and the first such
            // command is kept.
            if (command.commandCode == 0 && command.customAction == customAction) {
                value = command
                break
            }
        }
        if (value != null) {
            controller.verifyApplicationThread()
            // The available commands are read again before sending, and the match must still be
            // among them.
            val sessionIds2 = if (!controllerImpl.isConnected()) {
                CommandSet.EMPTY
            } else {
                controllerImpl.availableCommands()
            }

            if (sessionIds2.commands.contains(value)) {
                val romSessionId =
                    CustomCommand(customAction, secondArg as Bundle)
                val emptyExtras = Bundle.EMPTY
                controller.verifyApplicationThread()
                val c1Future: ListenableFuture<*> = if (controllerImpl.isConnected()) {
                    controllerImpl.sendCustomCommand(romSessionId, emptyExtras)
                } else {
                    // If the controller is no longer connected, an already-completed future
                    // holding CommandResult(-100) is used instead of a send.
                    FutureUtils.immediateFuture(CommandResult(-100))
                }

                val listener = CommandResultLogger(customAction)
                val value4 = DirectExecutor.INSTANCE
                // The logger runs through DirectExecutor, on whichever thread completes the
                // future, or right away if the future is already done.
                c1Future.addListener(FutureCallbackRunnable(0, c1Future, listener), value4)

            }
        }

    }

    // --- kind == 23 ---
    private fun runTQueue() {
        val session = target as SessionCore
        val task = firstArg as Runnable
        // The task runs before the controller is removed, so it still sees the controller
        // registered; if task throws, the removal is skipped.
        task.run()
        session.stub.controllers.removeController(
            secondArg as ConnectedController
        )

    }

    // --- kind == 24 ---
    private fun runMediaButtonExecutor() {
        val mediaSessionImpl = target as MediaButtonHandler
        val messengerIntentKey = mediaSessionImpl.session as SessionCore
        val mediaSessionCompat = firstArg as ConnectedController
        // When the session can handle this controller's media button, it gets the key event with
        // false. Otherwise command 1 is dispatched on the compat session for the controller's
        // remote user.
        if (messengerIntentKey.canHandleMediaButton(mediaSessionCompat)) {
            messengerIntentKey.handleMediaButton(secondArg as KeyEvent, false)

        } else {
            val remoteUser: RemoteUser = mediaSessionCompat.remoteUser
            val mediaControllerImplBase = messengerIntentKey.compatSession
            mediaControllerImplBase.dispatchCommand(
                1,
                CompatCommand(mediaControllerImplBase, 1),
                remoteUser,
                true,
            )
        }
        // The pending event is cleared in both branches once it has been handled.
        mediaSessionImpl.pendingEvent = null

    }

    // --- kind == 25 ---
    private fun onConnect() {
        val mediaSessionServiceStub = target as ServiceStub
        val mediaSessionImpl = firstArg as ControllerRegistry
        val controllers = mediaSessionImpl.controllers
        val mediaSessionStub = secondArg as SessionEntry
        val containsKey = controllers.containsKey(mediaSessionStub)
        val session = mediaSessionStub.session
        // A new controller is built only for an entry that is not yet in the map; a known entry
        // only gets its sync listener set again below.
        if (!containsKey) {
            val serviceManager = mediaSessionImpl.service
            val listener = ControllerListener(serviceManager, mediaSessionStub)
            val bundle = Bundle()
            // This flag is placed in the connection hints copied into bundle3 for the new
            // controller.
            bundle.putBoolean("androidx.media3.session.MediaNotificationManager", true)
            val mediaSessionServiceImplHelper = session.token
            val bundle2 = Bundle.EMPTY
            // Must run on the main thread; the controller uses the main looper, and its setup is
            // run or posted there.
            ThreadUtils.assertMainThread()
            val bundle3 = Bundle(bundle)
            val mainLooper = Looper.getMainLooper()
            val controllerCb = ControllerFuture(mainLooper)
            // An audio focus helper is created only when the token's session is legacy; otherwise
            // null is passed.
            val audioFocusManager =
                if (mediaSessionServiceImplHelper.impl.isLegacySession())
                    ListenerHolder(androidx.media3.datasource.a_2(serviceManager)) else null

            val controllerInfo = SessionController(
                serviceManager, mediaSessionServiceImplHelper, bundle3, listener, mainLooper, controllerCb, audioFocusManager
            )
            ThreadUtils.postOrRun(Handler(mainLooper), ControllerSetupTask(controllerCb, controllerInfo, 0))
            // The future is stored under the entry, so a second call for the same entry skips
            // creation.
            controllers.put(mediaSessionStub, controllerCb)
            // ConnectionTask kind 7 runs on the registry's executor once the controller future
            // completes.
            controllerCb.addListener(
                ConnectionTask(mediaSessionImpl, controllerCb, listener, mediaSessionStub, 7),
                mediaSessionImpl.executor,
            )


        }
        // Set on every call, whether or not a controller was created.
        session.syncListener = SyncCallback(mediaSessionServiceStub, 9)

    }

    // --- kind == 26 ---
    private fun notifySessionExtrasChanged() {
        val mediaSessionServiceStub = target as SessionCore
        // A released session gets no update; otherwise the player state is pushed to its wrapped
        // player.
        if (!mediaSessionServiceStub.isReleased()) {
            val wrappedPlayer = mediaSessionServiceStub.wrappedPlayer

            val bundle = secondArg as PlayerState
            PlayerUpdates.notifyPlayer(
                wrappedPlayer, bundle
            )

        }

    }

    // --- kind == 27 ---
    private fun syncSurface() {
        val callback = target as SyncCallback
        val rootSurfaceControl: AttachedSurfaceControl? = (firstArg as SurfaceView).rootSurfaceControl
        // Without a root surface control, no sync group is made and the frame task does not run.
        if (rootSurfaceControl != null) {
            val group: SurfaceSyncGroup = SyncGroups.create()
            // The group is stored on the callback before the frame task runs.
            callback.syncGroup = group
            // checkState fails if the root surface control could not be added to the new group.
            Checks.checkState(group.add(rootSurfaceControl, com.appsflyer.internal.n_2(3)))
            (secondArg as FrameTask).run()
            // Runs after the frame task, with the same root surface control and a new transaction.
            com.google.android.gms.internal.ads.a_2.o(rootSurfaceControl, TransactionProvider.create())
        }

    }

            /**
             * kind picks the one method that runs. The constructors shown fix kind at 1, 3, 22 and
             * 19; kinds 2 and 3 run the same steps.
             */
            0 -> runInverseTransform()
            1 -> runWithExceptionCapture()
            2 -> executeIfValid()
            3 -> executeIfValidSecondary()
            4 -> removeSubtitle()
            5 -> keyEventActivityResultOwner()
            6 -> removeAnimatingView()
            7 -> fireAudioSkipSilenceEvent()
            8 -> fireSessionAcquired()
            9 -> onMediaSourcePreloadError()
            10 -> runConstraintCheck()
            11 -> onTransact()
            12 -> createDeepLinkIntent()
            13 -> AdRevenueScheme()
            14 -> runAppsFlyerTask()
            15 -> onFeedUpdated()
            16 -> onFeedUpdated2()
            17 -> shouldExpandInAppMessage()
            18 -> runFirebaseIntentProcessing()
            19 -> loadUrl()
            20 -> initEmojiFont()
            22 -> connectRobot()
            23 -> runTQueue()
            24 -> runMediaButtonExecutor()
            25 -> onConnect()
            26 -> notifySessionExtrasChanged()
            27 -> syncSurface()

    /**
     * Kind 19 routes to loadUrl, with the image view as target, the URL as firstArg and
     * navigatedFrom as secondArg.
     */
    constructor(imageView: ImageView, url: String, i: Int, navigatedFrom: String) :
            this(imageView, url, navigatedFrom, 19)

    // --- kind == 19 ---
    private fun loadUrl() {
        // LogoLoader.loadLogo receives the view, then the URL, then navigatedFrom.
        LogoLoader.loadLogo(target as ImageView, firstArg as String, secondArg as String)
    }

