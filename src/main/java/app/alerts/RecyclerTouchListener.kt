/*
 * Feeds list touches to a GestureDetector, so long presses start selection and taps toggle rows
 * while selection is active.
 */
package app.alerts

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.db.MultiHelper

class RecyclerTouchListener(context: FragmentActivity, recyclerView: RecyclerView, val callbacks: MultiHelper) : RecyclerView.OnItemTouchListener {

    val gestureDetector = GestureDetector(context, GestureTapListener(
        0,
        recyclerView,
        this
    ))

    override fun onInterceptTouchEvent(view: RecyclerView, motionEvent: MotionEvent): Boolean {
        val child = view.findChildViewUnder(motionEvent.x, motionEvent.y)
        // Because of short-circuiting, events with no row under them never reach the detector.
        if (child != null && gestureDetector.onTouchEvent(motionEvent)) {
            val position = view.getChildAdapterPosition(child)
            val fragment = (callbacks.first as NotificationFragment)
            if (fragment.actionModeActive) {
                fragment.toggleSelection(fragment, position)
            }
        }
        // Returning false leaves every event to the RecyclerView for scrolling and clicks, so
        // onTouchEvent here is never called.
        return false
    }

    override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
