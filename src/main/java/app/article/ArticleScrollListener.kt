package app.article

import android.util.Log
import androidx.recyclerview.widget.FastScroller
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pager.PageIndicator
import app.scroll.ScrollThrottle
import java.util.ArrayDeque
import kotlin.math.min

/**
 * One listener serves three roles picked by mode: 0 drives read tracking for an
 * ArticleDetailFragment, 1 updates a PageIndicator, 2 sizes a FastScroller. target must match
 * mode, or the cast throws.
 */
class ArticleScrollListener(val target: Any, val mode: Int) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
        when (mode) {
            1 -> {
                val viewHolder = target as PageIndicator
                viewHolder.setScrollState(newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val page = 0
                    if (rv.layoutManager is GridLayoutManager) {
                        val layoutManager = rv.layoutManager as GridLayoutManager?
                        val lastVisibleItemPosition = layoutManager!!.findLastCompletelyVisibleItemPosition()
                        val currentPage =
                            lastVisibleItemPosition / (layoutManager.getSpanCount() * viewHolder.getColumnsPerPage())
                        viewHolder.setCurrentPage(currentPage)
                    } else {
                        // GridLayoutManager extends LinearLayoutManager, so the grid test must
                        // come first or grids would take this branch.
                        if (rv.layoutManager is LinearLayoutManager) {
                            val layoutManager = rv.layoutManager as LinearLayoutManager?
                            val lastVisibleItemPosition = layoutManager!!.findFirstCompletelyVisibleItemPosition()
                            // Here the page is the first fully visible position itself, -1 when
                            // none is fully visible.
                            viewHolder.setCurrentPage(lastVisibleItemPosition)
                        } else {
                            // Any other layout manager resets the indicator to page 0.
                            viewHolder.setCurrentPage(page)
                        }
                    }
                }
            }

            2 -> {}
        }
    }

    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        when (mode) {
            0 -> {
                val lastVisibleItemId: Int = (target as ArticleDetailFragment).layoutManager!!.findFirstVisibleItemPosition()
                val percentage: ScrollThrottle = target.scrollThrottle!!
                val now: Long = System.currentTimeMillis()
                val elapsed: Long = now - percentage.getLastTime()
                // Runs at most once every 400 ms. lastTime moves only when a pass goes through, so
                // a steady scroll still fires every 400 ms.
                if (elapsed >= 400L) {
                    percentage.setLastTime(now)
                    if (!(percentage.getOwner() as ArticleDetailFragment).pendingTasks.isEmpty()) {
                        val percentage2: Int =
                            (percentage.getOwner() as ArticleDetailFragment).commentsHolder.computeProgressPercent(
                                lastVisibleItemId - 1
                            )
                        Log.d("ArticleDetailFragment", "AAA read percent: $percentage2")
                        // Queued tasks run only once savedPhotoIndex is at least 1 and the read
                        // percent has passed it.
                        if ((percentage.getOwner() as ArticleDetailFragment).savedPhotoIndex >= 1) {
                            if ((percentage.getOwner() as ArticleDetailFragment).savedPhotoIndex < percentage2) {
                                val tasks: ArrayDeque<*> =
                                    (percentage.getOwner() as ArticleDetailFragment).pendingTasks
                                // Runs at most the size taken here, newest first, since pollLast
                                // takes from the tail. Null entries are skipped.
                                val taskCount: Int = tasks.size
                                for (i in 0 until taskCount) {
                                    val age: Runnable? = tasks.pollLast() as Runnable?
                                    age?.run()
                                }
                            }
                        }
                    }
                }
            }

            2 -> {
                val horizontalOffset: Int = rv.computeHorizontalScrollOffset()
                val verticalOffset: Int = rv.computeVerticalScrollOffset()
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
                if (fastScroller.mNeedVerticalScrollbar || fastScroller.mNeedHorizontalScrollbar) {
                    if (fastScroller.mNeedVerticalScrollbar) {
                        val y: Int =
                            ((fastScroller.mRecyclerViewHeight / 2.0f + verticalOffset) * fastScroller.mRecyclerViewHeight / verticalRange).toInt()
                        fastScroller.mVerticalThumbCenterY = y
                        fastScroller.mVerticalThumbHeight =
                            min(
                                fastScroller.mRecyclerViewHeight.toDouble(),
                                (fastScroller.mRecyclerViewHeight * fastScroller.mRecyclerViewHeight / verticalRange).toDouble()
                            ).toInt()
                    }
                    if (fastScroller.mNeedHorizontalScrollbar) {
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

}
