/*
 * Debounced click handler that forwards to the adapter's owner as a PageActionListener: type 0
 * calls onRetry, any other type calls onRestore, and a null owner does nothing.
 */
package app.offer

import android.view.View
import app.detail.DebouncedClickListener

class OfferClickListener(private val adapter: OfferViewAdapter, val type: Int) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        when( type ) {
            0 -> {
                (adapter.owner as PageActionListener?)?.let {
                    it.onRetry()
                }
            }
            else -> {
                (adapter.owner as PageActionListener?)?.let {
                    it.onRestore()
                }
            }
        }
    }
}
