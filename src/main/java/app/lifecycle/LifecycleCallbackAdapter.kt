/*
 * One LifecycleEventObserver serves several unrelated lifecycle hooks, chosen by kind. The hooks
 * are: placing a program view holder, dropping a pending runnable on destroy, forwarding events to
 * a DefaultLifecycleObserver, calling cached handler methods, running a start action, and showing
 * one of two dialog fragments on resume. The primary constructor takes extra before target, and
 * the four-argument constructor takes them the other way round. The two typed constructors fix
 * kind to 2 and 4.
 */
package app.lifecycle

import android.os.Handler
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ClassesInfoCache
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.x_2
import app.callbacks.PendingRunnable
import app.livetv.ProgramsAdapter
import app.startup.StartAction

// The meaning of target and extra depends on kind; most kinds remove the observer once their work is done.
class LifecycleCallbackAdapter(
    @JvmField val kind: Int,
    @JvmField val extra: Any?,
    @JvmField val target: Any?,
) : LifecycleEventObserver {

    /**
     * The swapped flag only tells this overload apart from the primary constructor; its value is
     * never read.
     */
    constructor(kind: Int, target: Any?, extra: Any?, @Suppress("UNUSED_PARAMETER") swapped: Boolean) :
            this(kind, extra, target)

    constructor(target: DefaultLifecycleObserver, extra: LifecycleEventObserver?) : this(2, extra, target)

    /**
     * The callback info is looked up once, at construction, and reused for every event.
     */
    constructor(target: x_2) : this(4, callbackInfoFor(target), target)

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                val adapter = extra as ProgramsAdapter
                // While the host reports its state locked, the event is ignored. Otherwise b is
                // called on the lifecycle first, and the holder is placed only if its item view is
                // attached to a window.
                if (!adapter.host.isStateLocked()) {
                    source.lifecycle.b(this)
                    val context = target as ProgramViewHolder
                    if ((context.itemView as FrameLayout).isAttachedToWindow) adapter.placeItem(context)
                }
            }
            1 -> {
                // Only ON_DESTROY acts: the pending runnable is taken off the handler so it cannot
                // run after the owner is destroyed.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    val handler = target as Handler
                    val runnable = extra as PendingRunnable
                    handler.removeCallbacks(runnable)
                    source.lifecycle.b(this)
                }
            }
            2 -> {
                val lifecycleOwner = target as DefaultLifecycleObserver
                val eventObserver = extra as LifecycleEventObserver?
                when (event) {
                    Lifecycle.Event.ON_CREATE -> lifecycleOwner.d(source)
                    Lifecycle.Event.ON_START -> lifecycleOwner.onStart(source)
                    Lifecycle.Event.ON_RESUME -> lifecycleOwner.c(source)
                    Lifecycle.Event.ON_PAUSE -> lifecycleOwner.f(source)
                    Lifecycle.Event.ON_STOP -> lifecycleOwner.onStop(source)
                    Lifecycle.Event.ON_DESTROY -> lifecycleOwner.onDestroy(source)
                    Lifecycle.Event.ON_ANY -> throw IllegalArgumentException("ON_ANY must not been send by anybody")
                }
                eventObserver?.onStateChanged(source, event)
            }
            3 -> {
                // Only ON_START acts. b is called on the target lifecycle before perform runs.
                if (event == Lifecycle.Event.ON_START) {
                    val lifecycleOwner = target as Lifecycle
                    val startAction = extra as StartAction
                    lifecycleOwner.b(this)
                    startAction.perform()
                }
            }
            4 -> {
                val info = extra as ClassesInfoCache.CallbackInfo
                val handlers = info.a
                val observer = target as x_2
                // Handlers registered for the exact event run before those registered for ON_ANY,
                // and both get the observer as receiver.
                ClassesInfoCache.CallbackInfo.invokeMethodsForEvent(handlers[event], source, event, observer)
                ClassesInfoCache.CallbackInfo.invokeMethodsForEvent(handlers[Lifecycle.Event.ON_ANY], source, event, observer)
            }
            5 -> {
                // compareTo equal to 0 means the event is exactly ON_RESUME. The fragment is shown
                // with the activity's support fragment manager under a fixed tag, and then b is
                // called on the activity's lifecycle.
                if (event.compareTo(Lifecycle.Event.ON_RESUME) == 0) {
                    val activity = extra as FragmentActivity
                    val fragmentManager = activity.supportFragmentManager
                    (target as com.onetrust.otpublishers.headless.UI.fragment.a_2).J(fragmentManager, "OT_AGE_GATE")
                    activity.lifecycle.b(this)
                }
            }
            else -> {
                // Every kind not matched above, including negatives, behaves like kind 5 with a
                // different fragment and tag.
                if (event.compareTo(Lifecycle.Event.ON_RESUME) == 0) {
                    val activity = extra as FragmentActivity
                    val fragmentManager = activity.supportFragmentManager
                    (target as com.onetrust.otpublishers.headless.UI.fragment.t_2).J(fragmentManager, "OT_UC_PURPOSES")
                    activity.lifecycle.b(this)
                }
            }
        }
    }

    companion object {
        // Cached callback info for the observer's class, created when missing
        private fun callbackInfoFor(observer: x_2): Any? {
            val cache = ClassesInfoCache.c
            val type = observer.javaClass
            val info = cache.a[type]
            if (info != null) return info
            else {
                val created = cache.createInfo(type, null)
                return created
            }
        }
    }

}
