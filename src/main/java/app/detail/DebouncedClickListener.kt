/*
 * Drops any click that arrives within one second of the last accepted click; subclasses handle the
 * accepted clicks in onDebouncedClick.
 */
package app.detail

import android.os.SystemClock
import android.view.View

abstract class DebouncedClickListener : View.OnClickListener {
    var lastClickTime: Long = 0L

    final override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime <= 1000L) return
        onDebouncedClick(v)
        lastClickTime = now
    }

    abstract fun onDebouncedClick(v: View)
}
