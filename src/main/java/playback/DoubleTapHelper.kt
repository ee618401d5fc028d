package playback

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import tap.DoubleTapController

/**
 * Gesture listener of a double-tap player view. A double tap starts double-tap mode; taps while
 * in it report progress and keep it for [delay] ms more; when it lapses [hideAction] ends it.
 * Single taps outside the mode click [hostView].
 */
class DoubleTapHelper(val hostView: View) : GestureDetector.SimpleOnGestureListener() {
    var controller: DoubleTapController? = null
    var pending = false
    var delay = 650L
    val hideAction = Runnable {
        pending = false
        controller?.onDoubleTapFinished()
    }

    fun keepInDoubleTapMode() {
        pending = true
        hostView.removeCallbacks(hideAction)
        hostView.postDelayed(hideAction, delay)
    }

    private fun progress(e: MotionEvent): Boolean {
        keepInDoubleTapMode()
        controller?.onDoubleTapProgressUp(e.x, e.y)
        return true
    }

    override fun onDown(e: MotionEvent): Boolean = if (pending) true else super.onDown(e)

    override fun onSingleTapUp(e: MotionEvent): Boolean = if (pending) progress(e) else super.onSingleTapUp(e)

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean = if (pending) true else hostView.performClick()

    override fun onDoubleTap(e: MotionEvent): Boolean {
        if (!pending) {
            keepInDoubleTapMode()
            controller?.onDoubleTapStarted(e.x, e.y)
        }
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean =
        if (e.actionMasked == MotionEvent.ACTION_UP && pending) progress(e) else super.onDoubleTapEvent(e)
}
