/*
 * Gesture callbacks for the notification list, created by RecyclerTouchListener with kind 0. A
 * long press over a row opens selection mode on the fragment held in callbacks.first and toggles
 * that row. A single tap is reported as handled, so RecyclerTouchListener can toggle rows while
 * selection mode is on.
 */
package app.alerts

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

// kind 0 handles list gestures for a RecyclerView
class GestureTapListener(val kind: Int, val view: View, val target: Any) : GestureDetector.SimpleOnGestureListener() {

    override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                // Returning true makes GestureDetector.onTouchEvent return true on the finger-up
                // of a tap, which is the signal RecyclerTouchListener acts on.
                return true
            }
            else -> return true
        }
    }

    override fun onLongPress(motionEvent: MotionEvent) {
        when (kind) {
            0 -> {
                val child = (view as RecyclerView).findChildViewUnder(motionEvent.x, motionEvent.y)
                if (child != null) {
                    val pair = (target as RecyclerTouchListener).callbacks
                    val position = (view as RecyclerView).getChildAdapterPosition(child)
                    val fragment = (pair.first as NotificationFragment)
                    // selectedIds is replaced before the flag is set, so a new selection always
                    // starts empty, and an existing actionMode is reused.
                    if (!fragment.actionModeActive) {
                        fragment.selectedIds = ArrayList()
                        fragment.actionModeActive = true
                        if (fragment.actionMode == null) {
                            fragment.actionMode = (pair.second as FragmentActivity).startActionMode(fragment)
                        }
                    }
                    fragment.toggleSelection(fragment, position)
                }
                return
            }
            else -> {
                super.onLongPress(motionEvent)
            }
        }
    }
}
