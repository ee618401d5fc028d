/*
 * Treats a touch as a tap when the down and up events are at most 100 ms apart, and then sends the
 * HTML of dataSource's element, with itemKey, to the adapter's webViewClickListener.
 */
package app.article

import android.view.MotionEvent
import android.view.View
import app.detail.Post

class TouchClickListener(
        val dataSource: Post, holder: ArticleAdapter, itemKey: String) : View.OnTouchListener {
    var keyDownTime: Long = 0
    val navigator = holder
    val itemKey = itemKey

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The view receives every event first, and false is returned in every case.
        v.onTouchEvent(event)
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                keyDownTime = event.eventTime
                return false
            }
            MotionEvent.ACTION_UP -> {
                val duration = event.eventTime - keyDownTime
                if (duration <= 100) {
                    dataSource.getElement()?.let {
                        navigator.webViewClickListener.onPairReceived(it.html(), itemKey)
                    }
                }
                return false
            }
            else -> {
                false
            }
        }
    }
}
