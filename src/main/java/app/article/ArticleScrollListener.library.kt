/*
 * On each scroll event in mode 2, this recomputes whether the FastScroller needs a vertical or a
 * horizontal bar and where each thumb sits. It writes the results straight into the scroller's
 * fields, then shows or hides the bar through setState. Both axes use the same steps: offsets come
 * from the rv passed in, while ranges and view sizes come from the scroller's own RecyclerView.
 */
package app.article

import androidx.recyclerview.widget.FastScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

/**
 * Mode 2 of ArticleScrollListener: RecyclerView's own FastScroller scroll listener, which reads
 * that class's private fields; it stays out of the build.
 */
fun ArticleScrollListener.onLibraryScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        when (mode) {

            2 -> {
                val horizontalOffset: Int = rv.computeHorizontalScrollOffset()
                val verticalOffset: Int = rv.computeVerticalScrollOffset()
                // Throws ClassCastException when target is not a FastScroller.
                val fastScroller: FastScroller = target as FastScroller
                val verticalRange: Int
                val horizontalRange: Int
                val noVerticalScroll: Boolean
                val noHorizontalScroll: Boolean
                verticalRange = fastScroller.mRecyclerView.computeVerticalScrollRange()
                // The scrollbar is needed only if content is taller than the view and the view is
                // at least mScrollbarMinimumRange tall.
                noVerticalScroll =
                    verticalRange - fastScroller.mRecyclerViewHeight <= 0 || fastScroller.mRecyclerViewHeight < fastScroller.mScrollbarMinimumRange
                fastScroller.mNeedVerticalScrollbar = !noVerticalScroll
                horizontalRange = fastScroller.mRecyclerView.computeHorizontalScrollRange()
                noHorizontalScroll =
                    horizontalRange - fastScroller.mRecyclerViewWidth <= 0 || fastScroller.mRecyclerViewWidth < fastScroller.mScrollbarMinimumRange
                fastScroller.mNeedHorizontalScrollbar = !noHorizontalScroll
                // Thumb fields are written only for an axis that needs a bar, so the other axis
                // keeps its previous values.
                if (fastScroller.mNeedVerticalScrollbar || fastScroller.mNeedHorizontalScrollbar) {
                    if (fastScroller.mNeedVerticalScrollbar) {
                        // The thumb centre is (height/2 + offset) * height / range in float, then
                        // truncated. With height 1000, range 4000 and offset 1500 it is (500 +
                        // 1500) * 1000 / 4000 = 500. Here the range is larger than the height,
                        // because the bar is needed.
                        val y: Int =
                            ((fastScroller.mRecyclerViewHeight / 2.0f + verticalOffset) * fastScroller.mRecyclerViewHeight / verticalRange).toInt()
                        fastScroller.mVerticalThumbCenterY = y
                        // The thumb length is height * height / range in integer division, capped
                        // at the height. The same example gives 1000 * 1000 / 4000 = 250.
                        fastScroller.mVerticalThumbHeight =
                            min(
                                fastScroller.mRecyclerViewHeight.toDouble(),
                                (fastScroller.mRecyclerViewHeight * fastScroller.mRecyclerViewHeight / verticalRange).toDouble()
                            ).toInt()
                    }
                    if (fastScroller.mNeedHorizontalScrollbar) {
                        // Same formulas as the vertical thumb, using the width and the horizontal
                        // offset and range.
                        val x: Int =
                            ((fastScroller.mRecyclerViewWidth / 2.0f + horizontalOffset) * fastScroller.mRecyclerViewWidth / horizontalRange).toInt()
                        fastScroller.mHorizontalThumbCenterX = x
                        fastScroller.mHorizontalThumbWidth = min(
                            fastScroller.mRecyclerViewWidth.toDouble(),
                            (fastScroller.mRecyclerViewWidth * fastScroller.mRecyclerViewWidth / horizontalRange).toDouble()
                        ).toInt()
                    }
                    // states 0 (hidden) and 1 (visible): show the scrollbar
                    if (fastScroller.mState == 0 || fastScroller.mState == 1) {
                        fastScroller.setState(1)
                    }
                } else {
                    // When neither axis scrolls, hide, calling setState only if not already
                    // hidden.
                    if (fastScroller.mState != 0) {
                        fastScroller.setState(0)
                    }
                }
            }
        }
}
