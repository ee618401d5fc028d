/*
 * Debounced click listener whose handler deliberately performs no action when clicked.
 */
package app.offer

import android.view.View
import app.detail.DebouncedClickListener

class NoOpClickListener : DebouncedClickListener() {
    override fun onDebouncedClick(v: View) {
        // Intentionally does nothing.
    }
}
