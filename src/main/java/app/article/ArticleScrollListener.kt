/*
 * Reacts to RecyclerView scrolling in one of two ways, chosen by mode. In mode 1 the target is a
 * PageIndicator: every scroll state is forwarded to it, and once scrolling stops the page is
 * worked out from the layout manager. In mode 0 the target is an ArticleDetailFragment: at most
 * once per 400 ms it works out a read percentage and may run the fragment's queued tasks. Mode 2
 * does nothing.
 */
package app.article

import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pager.PageIndicator
import app.scroll.ScrollThrottle
import java.util.ArrayDeque
import kotlin.math.min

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
                        // Integer division gives the page; with 2 spans, 3 columns per page and
                        // item 13 fully visible, 13 / 6 = 2. If no item is fully visible the
                        // position is -1, and -1 / 6 truncates to page 0.
                        val currentPage =
                            lastVisibleItemPosition / (layoutManager.getSpanCount() * viewHolder.getColumnsPerPage())
                        viewHolder.setCurrentPage(currentPage)
                    } else {
                        if (rv.layoutManager is LinearLayoutManager) {
                            val layoutManager = rv.layoutManager as LinearLayoutManager?
                            val lastVisibleItemPosition = layoutManager!!.findFirstCompletelyVisibleItemPosition()
                            viewHolder.setCurrentPage(lastVisibleItemPosition)
                        } else {
                            // Any other layout manager always reports page 0.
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
                // Position of the first visible item; computeProgressPercent is given the position
                // just before it.
                val lastVisibleItemId: Int = (target as ArticleDetailFragment).layoutManager!!.findFirstVisibleItemPosition()
                val percentage: ScrollThrottle = target.scrollThrottle!!
                val now: Long = System.currentTimeMillis()
                val elapsed: Long = now - percentage.getLastTime()
                // Throttle: the timestamp is updated only when the call passes, so calls 0 to 399
                // ms after the last pass are dropped.
                if (elapsed >= 400L) {
                    percentage.setLastTime(now)
                    if (!(percentage.getOwner() as ArticleDetailFragment).pendingTasks.isEmpty()) {
                        val percentage2: Int =
                            (percentage.getOwner() as ArticleDetailFragment).commentsHolder.computeProgressPercent(
                                lastVisibleItemId - 1
                            )
                        Log.d("ArticleDetailFragment", "AAA read percent: $percentage2")
                        if ((percentage.getOwner() as ArticleDetailFragment).savedPhotoIndex >= 1) {
                            // Queued tasks run only after a positive savedPhotoIndex has been
                            // passed, for example 30 when the percentage is 45.
                            if ((percentage.getOwner() as ArticleDetailFragment).savedPhotoIndex < percentage2) {
                                val tasks: ArrayDeque<*> =
                                    (percentage.getOwner() as ArticleDetailFragment).pendingTasks
                                // The size is read once, so the loop takes at most that many tasks
                                // from the tail; pollLast returns null on an empty deque, and the
                                // safe call skips it.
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
        }
    }

}
