// Library code that R8 merged into WorkTask; the real library runs it. Not built.
// Kinds 1 (media3 DefaultAudioSink), 2 (WorkManager schedulers), 4 (request repository), 5-12 and the
// default (media3 session internals), with their constructors and imports.

import A0.C_2
import P5.u_2
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioTrack
import android.media.session.MediaSession
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.webkit.WebView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.ConditionVariable
import androidx.media3.common.util.Consumer
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.work.impl.WorkDatabase
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import fileutil.FileUris
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import app.media.A_2
import app.media.B_2
import app.media.H0_2
import app.media.R0
import app.media.T0_2
import app.media.W0_2
import app.media.l1_2
import app.media.n0_2
import app.media.n1_2
import app.media.p1_2
import app.media.s0_2
import app.media.t0_2
import app.media.v0_2
import app.media.x0_2
import app.media.z0_2
import q1.O
import q1.T_2
import repository.RequestCallback
import repository.RequestRepository

    /**
     * Passes repository, query, callback and text on with kind 4 in that order; run's kind 4
     * branch then takes arg0, arg3, arg1 and arg2, which hands sendRequest repository, text, query
     * and callback.
     */
    constructor(repository: RequestRepository, text: String, query: String, callback: RequestCallback) :
            this(repository, query, callback, text, 4)

    /**
     * Kind 6 is given b, extras, controller and command in that order, so in run arg1 is the
     * Bundle, arg2 the controller and arg3 the command string; the locals there named
     * controllerKey and bundle hold the controller and the command.
     */
    constructor(b: t0_2, controllerKey: z0_2, command: String, extras: Bundle, controller: A_2) :
            this(b, extras, controller, command, 6)


// WorkTask.run, kinds 1-2
            1 -> {
                // Each slot is cast to a nullable type, so a null slot reaches the helper as null;
                // a slot holding another type throws ClassCastException here.
                DefaultAudioSink.c(
                    arg0 as AudioTrack?,
                    arg1 as AudioSink.Listener?,
                    arg2 as Handler?,
                    arg3 as AudioSink.AudioTrackConfig?
                )
            }

            2 -> {
                val list = arg0 as List<b2.g_2>
                // e runs on every scheduler, with field a of arg1, before the static call receives
                // the same list; an empty list skips the loop, but the static call still runs with
                // the WorkDatabase from arg3.
                for (scheduler in list) {
                    scheduler.e((arg1 as j2.i_2).a)
                }
                b2.i_2.b(
                    arg2 as a2.b_2?,
                    arg3 as WorkDatabase?,
                    list
                )
            }


// WorkTask.run, kinds 4-12 and default
            4 -> RequestRepository.sendRequest(
                arg0 as RequestRepository?,
                arg3 as String?,
                arg1 as String?,
                arg2 as RequestCallback?
            )

            5 -> {
                val controllersManager = arg0 as p1.g_2
                val requestToNotYetResolve = arg1 as AtomicBoolean
                val abortableCountDownLatch = arg2 as p1.f_2?
                val deadlocked = arg3 as AtomicBoolean
                // The flag test and the action that follows both happen while holding the monitor
                // of controllersManager.a, so they cannot interleave with other code synchronized
                // on that object; when arg1 is already true, c is not called and only the
                // deadlocked flag is raised.
                synchronized(controllersManager.a) {
                    if (!requestToNotYetResolve.get())
                        controllersManager.c(abortableCountDownLatch)
                    else
                        deadlocked.set(true)
                }
            }

            6 -> {
                val b = arg0 as t0_2
                val obj = arg1 as Bundle?
                val controllerKey = arg2 as A_2?
                val bundle = arg3 as String?

                // Fails with a NullPointerException when the field is not set.
                b.b!!
                // The work is queued on b.e and runs later on that executor, not inside this run
                // call; C_2 receives b, the controller, the command and the extras.
                b.e.execute(
                    C_2(
                        b,
                        controllerKey,
                        bundle,
                        obj
                    )
                )
            }

            7 -> {
                val future = arg1 as B_2
                val mHandler = arg2 as s0_2
                val controllerKey = arg3 as z0_2?
                val b = arg0 as t0_2
                try {
                    // A timeout of zero milliseconds makes get return at once: a future that is
                    // not yet done throws TimeoutException, which is handled like cancellation or
                    // failure.
                    val a_ = future.get(0, TimeUnit.MILLISECONDS) as A_2
                    val previousControllerInfo = b.a(controllerKey)
                    // The g call on the handler's a runs only for a previous entry whose timeline
                    // is non-empty and whose playback state is not STATE_IDLE; a null, empty or
                    // idle entry goes straight to adding the listener.
                    if (previousControllerInfo != null && !previousControllerInfo.getCurrentTimeline().isEmpty() && previousControllerInfo.getPlaybackState() != Player.STATE_IDLE) {
                        mHandler.a.g(mHandler.b, false)
                    }
                    a_.addListener(mHandler)
                } catch (e: CancellationException) {
                    // All four failure paths end the same way, calling b.a.h with the controller
                    // key, and no listener is added.
                    b.a.h(controllerKey)
                } catch (e: ExecutionException) {
                    b.a.h(controllerKey)
                } catch (e: InterruptedException) {
                    b.a.h(controllerKey)
                } catch (e: TimeoutException) {
                    b.a.h(controllerKey)
                }
            }

            8 -> {
                val b = arg0 as R0
                val settable = arg1 as AtomicInteger
                val remainingMediaItems = arg2 as ArrayList<MediaItem?>
                // Every call increments the shared counter, and only the call that brings it to
                // the item count builds the result. With three items, the first two calls return
                // at once and the third does the work; if the counter never reaches the size, no
                // result is built.
                if (settable.incrementAndGet() == remainingMediaItems.size) {
                    val resultList: MutableList<T_2> = ArrayList()
                    // All futures are done, set the result.
                    val bitmapFuturesCache = arg3 as ArrayList<ListenableFuture<*>?>
                    for (i in bitmapFuturesCache.indices) {
                        val future = bitmapFuturesCache[i]
                        var bitmap: Bitmap? = null
                        // A null future, or one that was cancelled or failed, leaves bitmap null;
                        // the item is still added, only without a bitmap.
                        if (future != null) {
                            try {
                                bitmap = u_2.U(future) as Bitmap?
                            } catch (e: CancellationException) {
                                A0.k_2.p(
                                    "MediaSessionLegacyStub",
                                    "Failed to get bitmap",
                                    e
                                )
                            } catch (e: ExecutionException) {
                                A0.k_2.p(
                                    "MediaSessionLegacyStub",
                                    "Failed to get bitmap",
                                    e
                                )
                            }
                        }
                        // Futures and items are paired by index, so both lists must be in the same
                        // order; the index also becomes the entry's third argument as a Long, 0
                        // for the first item.
                        val mediaItem = remainingMediaItems[i]
                        resultList.add(
                            T_2(
                                null,
                                p1.u_2.g(
                                    mediaItem,
                                    bitmap
                                ), if (i == -1) -1L else i.toLong()
                            )
                        )
                    }
                    // The finished list goes to T0_2.T together with b.e.l, once per completed
                    // batch.
                    T0_2.T(
                        b.e.l,
                        resultList
                    )
                }
            }

            9 -> {
                // The result is stored in the shared AtomicReference before the ConditionVariable
                // is touched, so a thread that waits on that variable and then reads the reference
                // sees this result.
                val connectionResult = (arg0 as W0_2).k.k(arg2 as x0_2?)
                (arg1 as AtomicReference<v0_2>).set(connectionResult)
                (arg3 as ConditionVariable).d()
            }

            10 -> {
                val b = arg0 as p1_2
                val controllerKey = arg1 as x0_2
                val b0 = arg2 as H0_2
                val b1 = arg3 as p1.n_2
                val connectedControllers = b.d

                // connected starts false and becomes true only after q0 returns. The finally block
                // reads it, so every exit that does not reach that point, including the early
                // returns and a RemoteException, ends with b1.a().
                var connected = false
                try {
                    // The key is removed from b.e first, before any check, so it is gone even when
                    // the request is dropped.
                    b.e.remove(controllerKey)

                    // When b0.h() is true nothing is registered, and the finally block still calls
                    // b1.a().
                    if (b0.h()) return

                    val controllerCb = controllerKey.d as l1_2
                    A0.k_2.l(controllerCb)
                    val controllerBinder: IBinder = controllerCb.a.asBinder()
                    val controllerInfo = b0.k(controllerKey)

                    // A repeated request is only logged; the registration below still runs for it.
                    if (connectedControllers.i(controllerKey)) {
                        A0.k_2.B(
                            "MediaSessionStub",
                            "Controller $controllerKey has sent connection request multiple times"
                        )
                    }
                    connectedControllers.a(
                        controllerBinder,
                        controllerKey,
                        controllerInfo.a,
                        controllerInfo.b
                    )

                    // The entry is read back after it was added; if none is found, the request is
                    // dropped and the finally block calls b1.a().
                    val controllerInfo2 = connectedControllers.h(controllerKey)
                    if (controllerInfo2 == null) {
                        A0.k_2.B(
                            "MediaSessionStub",
                            "Ignoring connection request from unknown controller info"
                        )
                        return
                    }

                    val playerInfo = b0.t
                    val newSessionToken = b.p2(playerInfo.b())
                    val token = (b0.h.l.b as O).c.b as MediaSession.Token

                    // Where controllerInfo.c or controllerInfo.d is null, b0.B or b0.C is used in
                    // its place.
                    val connectionState = p1.j(
                        1005001300,
                        4,
                        b,
                        b0.u,
                        controllerInfo.c ?: b0.B,
                        controllerInfo.d ?: b0.C,
                        b0.r,
                        controllerInfo.a,
                        controllerInfo.b,
                        playerInfo.getAvailableCommands(),
                        b0.j.a.getExtras(),
                        b0.D,
                        newSessionToken,
                        token
                    )
                    // b0.h() is tested again after the state is built, so a change during building
                    // also ends in the not-connected path.
                    if (b0.h()) return

                    try {
                        val versionGuarded = controllerInfo2.a()
                        val extras: Bundle
                        // When b1 is an n0_2, the whole state is sent as a binder under key
                        // p1.j.B; any other b1 gets the Bundle that connectionState.b returns for
                        // the controller key's c.
                        if (b1 is n0_2) {
                            extras = Bundle()
                            extras.putBinder(p1.j.B, p1.i_2(connectionState))
                        } else {
                            extras = connectionState.b(controllerKey.c)
                        }
                        // connected is set only when q0 returns without a RemoteException; a
                        // thrown RemoteException keeps it false, so the finally block runs b1.a().
                        b1.q0(versionGuarded, extras)
                        connected = true
                    } catch (e: RemoteException) {
                        // The controller is gone; it is disconnected below.
                    }
                    if (connected && (!b0.A || !H0_2.i(controllerKey))) {
                        // The session callback must be set once a controller is connected.
                        b0.e!!
                    }
                } finally {
                    // Tell the controller that the connection did not succeed.
                    if (!connected) {
                        // A RemoteException from b1.a() is dropped, so this cleanup never throws
                        // out of run.
                        try {
                            b1.a()
                        } catch (e: RemoteException) {
                        }
                    }
                }
            }

            11 -> {
                val consumer = arg2 as Consumer<ListenableFuture<*>?>
                val future = arg3 as ListenableFuture<*>?
                val released = (arg0 as H0_2).h()
                val settable = arg1 as SettableFuture<Any?>
                // settable is completed on every path: with null when b0.h() is true, without
                // running the consumer; with null after the consumer returns; and with the thrown
                // value, Errors included, when the consumer throws. Whoever waits on it always
                // gets an answer.
                if (released) {
                    settable.set(null)
                } else {
                    try {
                        consumer.accept(future)
                        settable.set(null)
                    } catch (e: Throwable) {
                        settable.setException(e)
                    }
                }
            }

            else -> {
                val b = arg0 as H0_2
                // When b.h() is true, the listener is not called at all.
                if (!b.h()) {
                    val listener = arg1 as n1_2
                    val controllerKey = arg2 as x0_2?
                    val o = arg3 as List<*>?
                    listener.b(b.t, controllerKey, o)
                }
            }
