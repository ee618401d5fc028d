/*
 * A ViewPager that runs touch events through a direction check before passing them to the normal
 * paging logic. The same check guards both interception and touch handling. Both paths share
 * downX, so later moves are compared against the press position recorded on ACTION_DOWN by either
 * path.
 */
package com.lorlevex.news.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import app.view.SwipeDirection

/**
 * [ViewPager] whose swiping can be limited to one direction or turned off.
 */
class LockableViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    private var allowedSwipeDirection = SwipeDirection.BOTH
    private var downX = 0.0f

    private fun isSwipeAllowed(event: MotionEvent): Boolean {
        if (allowedSwipeDirection == SwipeDirection.BOTH) return true

        // disable any swipe
        if (allowedSwipeDirection == SwipeDirection.NONE) return false

        if (event.action == MotionEvent.ACTION_DOWN) {
            downX = event.x
            return true
        }

        if (event.action == MotionEvent.ACTION_MOVE) {
            try {
                // For example, a press at x 100 that moves to 130 gives diffX 30, which is refused
                // under RIGHT and passed under LEFT. ACTION_UP and all other actions always pass.
                val diffX = event.x - downX
                if (diffX > 0 && allowedSwipeDirection == SwipeDirection.RIGHT) return false
                else if (diffX < 0 && allowedSwipeDirection == SwipeDirection.LEFT) return false
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        return true
    }

    /**
     * An exception thrown by the ViewPager's own handling is swallowed and reported as not
     * consumed.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
        if (isSwipeAllowed(event)) {
            try {
                super.onInterceptTouchEvent(event)
            } catch (ex: Exception) {
                false
            }
        } else false

    override fun onTouchEvent(event: MotionEvent): Boolean =
        if (isSwipeAllowed(event)) {
            try {
                super.onTouchEvent(event)
            } catch (ex: Exception) {
                false
            }
        } else false

    fun setAllowedSwipeDirection(direction: SwipeDirection) {
        allowedSwipeDirection = direction
    }
}
