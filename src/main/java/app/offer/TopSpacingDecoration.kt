/*
 * Adds topSpacing pixels above footer rows, except when the footer is the list's first row.
 */
package app.offer

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TopSpacingDecoration(val topSpacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val holder = parent.getChildViewHolder(view)

        // isAssignableFrom also matches subclasses of FooterHolder. A row without an adapter
        // position gets NO_POSITION, which is -1 and not 0, so it passes this check too.
        if (itemPosition != 0 && FooterHolder::class.java.isAssignableFrom(holder.javaClass)) {
            // Apply top spacing
            outRect.top = topSpacing
        }

    }
}
