/*
 * Pops the host fragment's parent back stack on each debounced click, and does so whatever value
 * type holds.
 */
package app.category2

import app.detail.DebouncedClickListener
import android.view.View

class BackClickListener(
    private val host: WebViewFragment,
    private val type: Int,
) : DebouncedClickListener() {

    override fun onDebouncedClick(v: View) {
        when (type) {
            0 -> host.parentFragmentManager.popBackStack()
            else -> host.parentFragmentManager.popBackStack()
        }
    }
}
