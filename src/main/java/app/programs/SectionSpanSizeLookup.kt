package app.programs

import androidx.recyclerview.widget.GridLayoutManager

// Positions up to the size of the top shows list take the given span count, the rest take one span.
class SectionSpanSizeLookup(val fragment: HomeShowsFragment, val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // Because the check uses <=, the position equal to the list size also spans fully. For
        // example, with 3 top items, positions 0 to 3 take spanCount and position 4 on takes 1.
        return if (position <= fragment.topShowsPostsListAdapter.currentList.size) {
            spanCount
        } else {
            1
        }
    }
}
