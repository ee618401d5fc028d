package app.dortadex.ui

import androidx.recyclerview.widget.GridLayoutManager

/**
 * The first [headerCount] rows span the whole grid; every later row takes one column.
 */
class GridSpanLookup(private val spanCount: Int, private val headerCount: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = if (position < headerCount) spanCount else 1
}
