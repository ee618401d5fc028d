// Library code that R8 merged into TaskRunnable; the real library runs it. Not built.

import app.flow2.I_2
import android.os.Trace
import android.util.Log
import android.view.View
import androidx.media3.ui.DefaultTimeBar
import com.google.android.gms.common.api.internal.x_2
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import menu.MenuRepository
import app.media.A_2
import app.media.B1_2
import app.media.V0_2
import app.media.b0_2
import q1.W_2
import t1.z_2

    /**
     * Entering and leaving the monitor with an empty body blocks the calling thread until whoever
     * holds that lock releases it. It then returns with nothing done.
     */
    private fun waitForLock() {
        synchronized((target as V0_2).a) {
        }
    }

            /**
             * Kind 0 logs the run and clears the listener's pending flag.
             */
            0 -> {
                Log.d(".DTGListener", "Runnable called")
                (target as DTGListener).isPending = false
            }

            1 -> (target as CarouselLayoutManager).t0()

            /**
             * Kind 2 stops early when loader.h is null, checked under the loader.d lock. Each
             * later use of h is again null-checked under that same lock.
             */
            2 -> {
                val loader = target as k0.m_2
                synchronized(loader.d) {
                    if (loader.h == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.d()
                    val resultCode = fontInfo.e
                    // A result code of 2 only takes and releases the lock. Any nonzero code, 2
                    // included, then throws, and the catch below reports it.
                    if (resultCode == 2) {
                        synchronized(loader.d) {
                        }
                    }
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // Each Trace section closes in its finally, so a failed open or a null buffer
                    // still leaves tracing balanced. The try's value is the result of its last
                    // call.
                    val metadataRepo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val fontInfos = arrayOf(fontInfo)
                        Trace.beginSection(D5.b_2.D("TypefaceCompat.createFromFontInfo"))
                        val typeface = try {
                            L.f_2.a.p(loader.a, fontInfos, 0)
                        } finally {
                            Trace.endSection()
                        }
                        val buffer = I_2.H(loader.a, fontInfo.a)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        Trace.beginSection("EmojiCompat.MetadataRepo.create")
                        try {
                            j2.h_2(typeface, F6.n_2.L(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // Success and failure both hand their outcome to h under the lock, then call
                    // loader.b().
                    synchronized(loader.d) {
                        loader.h?.t(metadataRepo)
                    }
                    loader.b()
                } catch (e: Throwable) {
                    synchronized(loader.d) {
                        loader.h?.s(e)
                    }
                    loader.b()
                }
            }

            4 -> (target as A_2).release()

            /**
             * Kind 5 unbinds only while a connection is held and then nulls it, so a second run
             * does not unbind again, which Android rejects. c.a is cleared either way.
             */
            5 -> {
                val controller = target as b0_2
                val connection = controller.m
                if (connection != null) {
                    controller.d.unbindService(connection)
                    controller.m = null
                }
                controller.c.a.clear()
            }

            6 -> waitForLock()

            7 -> (target as B1_2).b()

            8 -> (target as DefaultTimeBar).d(false)

            9 -> r1.p_2.b(target as r1.p_2)

            10 -> (target as r1.A_2).invalidate()

            11 -> {
                val holder = target as W_2
                // A null callback skips the call.
                val callback = holder.b as r5.c_2?
                callback?.b(holder.c as r5.b_2, holder.d as View, true)
            }

            12 -> (target as t1.e_2).k()

            13 -> (target as t1.i_2).n = -1

            14 -> (target as z_2).b()

            /**
             * Kind 16 clears tracker.c. It then calls tracker.b with its b field if the drag
             * helper's g() returns true; otherwise it passes that field to behavior.x when
             * behavior.h is 2.
             */
            16 -> {
                val tracker = target as x_2
                tracker.c = false
                val behavior = tracker.e as SideSheetBehavior<*>
                val dragHelper = behavior.i
                if (dragHelper != null && dragHelper.g()) {
                    tracker.b(tracker.b)
                } else if (behavior.h == 2) {
                    behavior.x(tracker.b)
                }
            }

            else -> {
                // Any other kind wraps the owner in a d1.c_2 with the value 22 and passes it to
                // owner.d's v.
                val owner = target as z3.h_2
                val callback = d1.c_2(owner, 22)
                (owner.d as A3.m_2).v(callback)
            }
