package app.player.internal

import android.view.View
import app.offer.ClickHandler
import com.alsavio.custom.CustomPlayerView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.lorlevex.news.R

/**
 * action selects the step to run when the cast task completes. Exceptions in every branch are
 * swallowed.
 */
class CastStateCompleteListener(
    val view: CustomPlayerView,
    val action: Int
) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        when (action) {
            0 -> {
                try {
                    val castContext = view.touchListener
                    castContext?.b()?.e(view.tapListener)
                } catch (e: Exception) {
                }
            }
            1 -> try {
                // The result is stored in touchListener before the check, so later steps use it
                // even when not casting.
                val castFuture = task.result as p4.b_2?
                view.touchListener = castFuture
                if (castFuture?.b()?.c()?.a() == true) {
                    view.useController = false
                    var deviceName =
                        view.touchListener?.b()?.c()?.e()?.d
                    // Falls back to the cast_successful text when no device name is available.
                    if (deviceName == null) {
                        deviceName = view.resources.getString(R.string.cast_successful)
                    }
                    view.titleView?.text =
                        view.resources.getString(R.string.casting_to_device, deviceName)
                    view.titleView?.visibility = View.VISIBLE
                } else {
                    view.useController = true
                    view.titleView?.visibility = View.GONE
                }
            } catch (e: Exception) {
                view.useController = true
                view.titleView?.visibility = View.GONE
            }
            else -> try {
                // Registers tapListener and makes the title clickable.
                view.touchListener?.b()?.a(view.tapListener)
                view.titleView?.setOnClickListener(ClickHandler(view, 1))
            } catch (e: Exception) {
            }
        }
    }
}
