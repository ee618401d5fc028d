// Library code that R8 merged into DispatchRunnable; the real library runs it. Not built.
import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.webkit.WebView
import androidx.lifecycle.Q_2
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import androidx.media3.exoplayer.video.PlaybackVideoGraphWrapper
import app.coroutines2.CancellableTask
import app.db.AccountDao
import app.runnables.PairedRunnable
import com.appsflyer.AFLogger
import com.braze.ui.BrazeFeedFragment
import com.braze.ui.BrazeXamarinFormsFeedFragment
import com.braze.ui.inappmessage.views.InAppMessageHtmlBaseView
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.installations.FirebaseInstallations
import com.onetrust.otpublishers.headless.Internal.Log.OTLogger
import java.lang.reflect.Method
import java.util.ArrayDeque
            /**
             * Each kind casts target to its own type. Kind 0 animates ShowClickListener's icon
             * with true.
             */
            0 -> {
                (target as ShowClickListener).animateIcon(true)
            }
            1 -> {
                with((target as FragmentComponentEntryPoint)) {
                    val showing = dropdownView.isPopupShowing
                    updatePopupState(showing)
                    // popupWasShowing is written after updatePopupState, so during that call it
                    // still holds the value from the previous dispatch.
                    popupWasShowing = showing
                }
            }
            2 -> {
                (target as TextInputLayout).d.requestLayout()
            }
            7 -> {
                FirebaseInstallations.d((target as FirebaseInstallations))
            }
            /**
             * A null target is allowed here: the safe call skips cancel.
             */
            8 -> {
                ((target as CancellableTask?))?.cancel(null)
            }
            9 -> {
                (target as androidx.activity.o_2).invalidateMenu()
            }
            10 -> {
                (target as androidx.activity.n_2).apply {
                    val r = b
                    // b runs at most once. It is cleared after running, so a later dispatch finds
                    // null and does nothing.
                    if (r != null) {
                        r.run()
                        b = null
                    }
                }
            }
            11 -> {
                androidx.activity.p_2.a(target as androidx.activity.p_2)
            }
            12 -> {
                val activity = target as Activity
                // A finishing activity is left alone. API 28 and up recreates directly; lower
                // levels try the reflective route first.
                if (!activity.isFinishing) {
                    val sdkInt = Build.VERSION.SDK_INT
                    if (sdkInt >= 28) {
                        activity.recreate()
                    } else {
                        // On API 26/27 the relaunch is requested through the main thread object found by reflection
                        val useRelaunch = sdkInt == 26 || sdkInt == 27
                        val requestRelaunch: Method? = androidx.core.app.e_2.f
                        var recreated = false
                        // The reflective route needs requestRelaunch on API 26/27, and on any
                        // lower level at least one of e_2.e or e_2.d; otherwise it is skipped.
                        if ((!useRelaunch || requestRelaunch != null) &&
                            (androidx.core.app.e_2.e != null || androidx.core.app.e_2.d != null)
                        ) {
                            try {
                                val token = androidx.core.app.e_2.c.get(activity)
                                // Both the token and mainThread must be non-null. If either is
                                // null, recreated stays false and the plain recreate runs.
                                val mainThread = if (token != null) androidx.core.app.e_2.b.get(activity) else null
                                if (token != null && mainThread != null) {
                                    val application: Application = activity.application
                                    val callbacks = androidx.core.app.d_2(activity)
                                    // The callbacks are registered before anything is posted or
                                    // relaunched. PairedRunnable 10 is then queued on handler with
                                    // them and the token.
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                    val handler: Handler = androidx.core.app.e_2.g
                                    handler.post(PairedRunnable(10, callbacks, token))
                                    try {
                                        if (useRelaunch) {
                                            // On API 26/27 requestRelaunch is invoked on
                                            // mainThread with the token plus fixed null, 0 and
                                            // false arguments, instead of calling recreate.
                                            requestRelaunch!!.invoke(
                                                mainThread,
                                                token,
                                                null,
                                                null,
                                                0,
                                                false,
                                                null,
                                                null,
                                                false,
                                                false
                                            )
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        // This post sits in finally, so the PairedRunnable
                                        // carrying application and callbacks is queued even if the
                                        // relaunch throws.
                                        handler.post(PairedRunnable(11, application, callbacks))
                                    }
                                    // The flag is set only after the call returns. Any Throwable
                                    // before this point leaves it false, so the plain recreate
                                    // below runs.
                                    recreated = true
                                }
                            } catch (e: Throwable) {
                                // falls back to a plain recreate below
                            }
                        }
                        if (!recreated) {
                            activity.recreate()
                        }
                    }
                }
            }
            13 -> {
                (target as Q_2).apply {
                    val registry = f
                    // ON_PAUSE goes to f.e only while b is 0, and that sets c. ON_STOP then needs
                    // a to be 0 and c to be true, so both can fire in one run, pause first.
                    if (b == 0) {
                        c = true
                        registry.e(androidx.lifecycle.r_2.ON_PAUSE)
                    }
                    if (a == 0 && c) {
                        registry.e(androidx.lifecycle.r_2.ON_STOP)
                        d = true
                    }
                }
            }
            /**
             * Kinds 14 to 21 only hand target to a method of its own type.
             */
            14 -> {
                DefaultAnalyticsCollector.Q(target as DefaultAnalyticsCollector)
            }
            15 -> {
                DefaultPreloadManager.h(target as DefaultPreloadManager)
            }
            16 -> {
                PlaybackVideoGraphWrapper.b(target as PlaybackVideoGraphWrapper)
            }
            17 -> {
                AFLogger.a(target as kotlin.jvm.functions.Function1<*, *>)
            }
            18 -> {
                BrazeFeedFragment.K(target as BrazeFeedFragment)
            }
            19 -> {
                BrazeXamarinFormsFeedFragment.c(target as BrazeXamarinFormsFeedFragment)
            }
            20 -> {
                InAppMessageHtmlBaseView.a(target as WebView)
            }
            21 -> {
                (target as com.google.android.material.timepicker.e_2).m()
            }
            22 -> {
                with(target as AccountDao) {
                    // The queue's monitor is held for the whole join and write, so code that also
                    // locks the queue can't change it mid-loop.
                    synchronized(queue as ArrayDeque<*>) {
                        val editor = (sharedPreferences as SharedPreferences).edit()
                        val prefKey = key as String
                        val sb = StringBuilder()
                        // Every element is followed by separator, trailing one included: a queue
                        // of a and b with a comma separator gives "a,b,".
                        for (next in queue as ArrayDeque<*>) {
                            sb.append(next as String)
                            sb.append(separator as String)
                        }
                        // commit() writes synchronously inside the lock, so writes from separate
                        // dispatches of this kind can't interleave.
                        editor.putString(prefKey, sb.toString()).commit()
                    }
                }

            }
            23 -> {
                with(target as com.google.firebase.messaging.C_2) {
                    // Kind 23 logs the intent's action and then calls b.d(null), the same call
                    // TaggedCallback's kind 27 makes.
                    Log.w(
                        "FirebaseMessaging",
                        "Service took too long to process intent: " + a.action + " finishing."
                    )
                    b.d(null)
                }

            }
            24 -> {
                with(target as com.onetrust.otpublishers.headless.UI.TVUI.fragments.a_2) {
                    val fontScale = resources.configuration.fontScale
                    OTLogger.c("OTTVBanner", 3, "text scalability : $fontScale")

                    // whether the scaled banner text is taller than its container
                    C = (b.measuredHeight.toDouble() + a.measuredHeight + m.measuredHeight + l.measuredHeight + x.measuredHeight) * fontScale > B.height
                    // w is true when any of g.e.o, g.e.s or g.e.t is 0.
                    w = g.e.o == 0 || g.e.s == 0 || g.e.t == 0

                    // Focus handling changes only when w and C are both false and D is true.
                    if (!w && !C && D && !(g.f.e.g as String).contains("href")) { //note: don't change description setting if it contains href
                        OTLogger.c("OTTVBanner", 3, "Banner content is not scrollable, setting focus to button layout$w")
                        // B stops taking focus, and c, d, e and t each get a fixed up-focus id.
                        B.isFocusable = false
                        B.isFocusableInTouchMode = false
                        c.nextFocusUpId = 2131362016
                        d.nextFocusUpId = 2131362024
                        e.nextFocusUpId = 2131362021
                        t.nextFocusUpId = 2131362014
                    }
                }

            }
            25 -> {
                with(target as com.onetrust.otpublishers.headless.UI.TVUI.fragments.p_2) {
                    val adapter = x
                    // Without an adapter nothing is refreshed and E keeps its value.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged()
                        E = 2
                    }
                }
            }
            26 -> {
                val fragment = target as com.onetrust.otpublishers.headless.UI.fragment.r_2
                // q!! throws NullPointerException when q is null.
                val binding = fragment.q!!
                (binding.a as com.onetrust.otpublishers.headless.databinding.f_2).i.t(
                    (fragment.r.value as com.onetrust.otpublishers.headless.UI.viewmodel.d_2).k,
                    true
                )
            }
            27 -> {
                val fragment = target as com.onetrust.otpublishers.headless.UI.fragment.D_2
                // Kind 27 passes e to K().a.j.t with true, just as kind 26 passes k to its
                // binding.
                fragment.K().a.j.t(
                    (fragment.r.value as com.onetrust.otpublishers.headless.UI.viewmodel.e_2).e,
                    true
                )
            }
