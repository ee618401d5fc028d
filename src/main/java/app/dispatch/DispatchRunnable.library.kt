// Library code that R8 merged into DispatchRunnable; the real library runs it. Not built.
import E1.L_2
import android.content.Intent
import android.database.Cursor
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.StrictMode
import android.view.ViewGroup
import androidx.lifecycle.G_2
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.work.impl.WorkDatabase
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.braze.ui.inappmessage.`DefaultInAppMessageViewWrapper$open$2`
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.components.ComponentRuntime
import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler
import com.google.firebase.inject.Provider
import com.google.firebase.messaging.ImageDownload
import com.onetrust.otpublishers.headless.Internal.Log.OTLogger
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Semaphore
import org.json.JSONObject
import z8.P_2
    /**
     * Always builds kind 21 from the context and JSON; helper is not stored.
     */
    constructor(helper: com.onetrust.otpublishers.headless.Internal.Helper.a_2, context: Context, json: JSONObject) {
        // Branch 21 casts target back to Context and data back to JSONObject, so swapping these
        // two assignments would make that branch throw ClassCastException.
        kind = 21

        target = context

        data = json
    }

            /**
             * Every branch casts target and data to the types its kind expects, so an object
             * stored under the wrong kind fails with ClassCastException when the branch runs. Here
             * the result of target's e() is handed to data's a().
             */
            0 -> (data as androidx.media3.exoplayer.upstream.f_2).a((target as t_2).e())

            1 -> {
                // Kind 1 keeps the settable future in target and the other future in data. The
                // cancel happens only when settableFuture.a holds a P5.a_2; otherwise the branch
                // does nothing.
                val settableFuture = (target as SettableFuture<*>)

                val future = (data as ListenableFuture<*>)

                // Passing false cancels the other future without interrupting a running task.
                if (settableFuture.a is P5.a_2) future.cancel(false)
            }

            2 -> {
                val runnable = (target as Runnable)

                // Kind 2 keeps the task in target and the executor in data. Kind 24 runs the same
                // steps with these two roles swapped.
                val executor = (data as L_2)

                // The finally block makes executor.d() run even when the task throws.
                try {
                    runnable.run()
                } finally {
                    executor.d()
                }
            }

            3 -> {
                val callback = (target as K.b_2)

                val typeface = (data as Typeface)

                callback.k(typeface)
            }

            /**
             * Unit fills the second argument, so the W7.d_2 from data is the only real value
             * passed to B.
             */
            5 -> (target as V7.l_2).B((data as W7.d_2), Unit)

            7 -> AudioRendererEventListener.EventDispatcher.l(
                (target as AudioRendererEventListener.EventDispatcher), (data as String))

            8 -> DefaultAudioSink.a((target as AudioSink.Listener), (data as AudioSink.AudioTrackConfig))

            9 -> SphericalGLSurfaceView.b((target as SphericalGLSurfaceView), (data as SurfaceTexture))

            10 -> {
                val sink = (target as b2.e_2)

                val eventTime = (data as j2.i_2)

                // Holds sink.k while iterating so the listener list is not walked while another
                // thread changes it.
                synchronized(sink.k) {
                    // Each listener gets the same eventTime with false as the second argument.
                    // With an empty list the branch only takes and releases the lock.
                    for (listener in sink.j as ArrayList<b2.b_2>) {
                        listener.a(eventTime, false)
                    }
                }
            }

            11 -> {
                // The j2.d_2 is reached through target's c field rather than stored directly, and
                // q gets the data object with the constant 3.
                val o = (target as N2.c_2).c as j2.d_2

                o.q((data as b2.j), 3)
            }

            12 -> {
                val wrapper = (target as DefaultInAppMessageViewWrapper)

                val x = (data as ViewGroup)

                `DefaultInAppMessageViewWrapper$open$2`.a(wrapper, x)
            }

            13 -> {
                val component = (target as com.google.firebase.components.l_2)

                // Kinds 13 and 14 both hand a Provider to ComponentRuntime, but through different
                // helpers: b here, and d for k_2 components.
                ComponentRuntime.b(component, (data as Provider<*>))
            }

            14 -> {
                val component = (target as com.google.firebase.components.k_2)

                ComponentRuntime.d(component, (data as Provider<*>))
            }

            /**
             * Target is a map entry whose key is the handler and whose value is not used. Data is
             * delivered to that handler as the event.
             */
            15 -> ((target as Map.Entry<*, *>).key as EventHandler<Any?>).handle((data as Event<Any?>))

            16 -> {
                val threadSettings = (target as com.google.firebase.concurrent.a_2)

                // Thread priority and any strict-mode policy are applied on the running thread
                // before the task. A null policy leaves the current one in place.
                android.os.Process.setThreadPriority(threadSettings.c)

                threadSettings.d?.let { policy ->
                    StrictMode.setThreadPolicy(policy)
                }

                (data as Runnable).run()
            }

            17 -> {
                val callable = (target as Callable<*>)

                // The future comes from the b field of data, not from data itself. i() gets the
                // value returned by call(), and j() gets the exception.
                val future = (data as m4.i_2).b as com.google.firebase.concurrent.h_2

                // Any Exception from call() completes the future exceptionally instead of escaping
                // the worker thread; Errors still propagate.
                try {
                    future.i(callable.call())
                } catch (e: Exception) {
                    future.j(e)
                }
            }

            18 -> {
                val executor = (target as com.google.firebase.concurrent.j)

                val runnable = (data as Runnable)

                val semaphore: Semaphore = executor.b

                // The permit is released even if the task throws, and before executor.a() runs.
                try {
                    runnable.run()
                } finally {
                    semaphore.release()

                    executor.a()
                }
            }

            19 -> {
                val handler = (target as com.google.firebase.messaging.g_2)

                handler.a((data as Intent))
            }

            20 -> {
                val task = (target as ImageDownload)

                ImageDownload.c(task, (data as X4.i_2))
            }

            21 -> {
                val context = (target as Context)

                val json = (data as JSONObject)

                // The log at level 4 is written before the lookup, so it appears even when the
                // lookup then fails.
                OTLogger.c("GoogleAdInfo", 4, "Getting AdvertisingIdClient info in BG thread")

                // The advertising-id lookup blocks, so this branch must run off the main thread.
                // Any failure is only logged.
                try {
                    val isLimitAdTrackingEnabled = AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled()

                    val helper = F6.i_2(context, 12)

                    // The consent state is saved only when helper.v accepts the limit-ad-tracking
                    // flag; otherwise the lookup result is dropped.
                    if (helper.v(isLimitAdTrackingEnabled)) {
                        com.onetrust.otpublishers.headless.Internal.Helper.a_2.b(context, json, isLimitAdTrackingEnabled)
                    }
                } catch (e: Exception) {
                    // Failures from the lookup, the helper or the save all end here and are logged
                    // at level 6 under the GoogleAdInfo tag.
                    com.google.android.gms.internal.atv_ads_framework.a_2.t("Error on saveAndConsentLogGooglePermissionState. Error = ",
                        e, "GoogleAdInfo", 6)
                }
            }

            22 -> {
                val response = (data as P_2)

                val dialog = (target as Z1.i_2).b as com.onetrust.otpublishers.headless.UI.TVUI.fragments.p_2

                try {
                    // A null body leaves the dialog untouched. E becomes 1 only after the vendor
                    // object is stored.
                    if (response.b != null) {
                        // A body that is not a String, or is not valid JSON, throws inside the
                        // try. It is then only logged, and E keeps its old value.
                        val response1 = response.b as String

                        val jsonObject = JSONObject(response1)

                        val diaObject = com.onetrust.otpublishers.headless.UI.TVUI.datautils.e_2.a()

                        // dialog.E may return null. A null vendorObject is still stored, and E is
                        // still set to 1.
                        val vendorObject: JSONObject? = dialog.E(diaObject, jsonObject)

                        dialog.x.b = vendorObject

                        dialog.E = 1
                    }
                } catch (e: Exception) {
                    com.google.android.gms.internal.atv_ads_framework.a_2.t("Error while fetching IAB Vendor Disclosure details:  ",
                        e, "TV Vendor", 6)
                }
            }

            23 -> {
                // data is cast inside the loop once per listener, so with an empty list it is
                // never read. Every listener receives the same e field.
                val listeners = (target as List<g2.a_2>)

                for (listener in listeners) {
                    listener.a((data as h2.f_2).e)
                }
            }

            24 -> {
                // Kind 24 repeats kind 2 with the roles swapped: the executor sits in target and
                // the task in data. d() still runs after the task even if the task throws.
                val executor = (target as L_2)

                val runnable = (data as Runnable)

                try {
                    runnable.run()
                } finally {
                    executor.d()
                }
            }

            27 -> {
                // The UUID in data is passed in string form together with the b2.r_2 held in
                // target.
                val taskName = ((data as UUID).toString())

                H4.b_2.d((target as b2.r_2), taskName)
            }

            28 -> {
                // Kind 28 stores the database in target and the b2.r_2 in data, the reverse of
                // kind 27, which keeps the b2.r_2 in target.
                val workSpecDao = (target as WorkDatabase).w()

                // The tag is bound as argument 1; ids in states 2, 3 and 5 are excluded.
                val query = E1.E_2.d(1,
                    "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM worktag WHERE tag=?)")

                // Binds the tag to the single placeholder. Argument indexes start at 1, matching
                // the count 1 passed to d above.
                query.h(1, "offline_ping_sender_work")

                val database = workSpecDao.a

                database.b()

                val cursor: Cursor = z2.r_2.Q(database, query, false)

                val ids = try {
                    // The list is presized to the cursor's row count. Column 0 of each row is the
                    // selected id.
                    val list = ArrayList<String>(cursor.count)

                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0))
                    }

                    // All ids are collected before any is handled, so the cursor is already closed
                    // when the loop below runs.
                    list
                } finally {
                    // The cursor and the query are released even if reading a row fails.
                    cursor.close()

                    query.f()
                }

                for (id in ids) {
                    // Each matching id goes to the same H4.b_2.d that kind 27 uses. When no rows
                    // match, nothing is called.
                    H4.b_2.d((data as b2.r_2), id)
                }
            }

