/*
 * Reacts when a RecyclerView stops scrolling; index picks both the screen that target must be and
 * the layout manager type expected. Indices 0 to 4 and 6 share one rule: when the last visible
 * position is within 36 of the item count and the list is not at its top, that screen's view model
 * reloads or advances its page. Index 5 uses a looser rule for notifications, and every other
 * index hands the idle list to ScrollTracker.
 */
package app.category

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import app.alerts.NotificationFragment
import app.category2.PlaybackListener
import app.dortadex.ui.DortaDexFragment
import app.player.PlaybackSettings
import app.posts.SearchFragment
import app.programs.ChannelProgramFragment
import app.programs.HomeShowsFragment
import app.util.ScrollTracker

class PaginationScrollListener(
    val index: Int,
    val layoutManager: Any?,
    val target: Any?,
) : OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int){
        when(index){
            0->{
                // Paging is checked only once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The nullable cast lets a null layoutManager skip paging. Indices 1, 2 and 5
                    // cast without ?, so a null there throws.
                    val b = layoutManager as LinearLayoutManager?
                    b?.let {
                        val mItemCount = it.itemCount
                        if (mItemCount > 0) {
                            val visibleItemCount = it.findLastVisibleItemPosition()
                            val firstVisibleItem = it.findFirstVisibleItemPosition()
                            // For example, with 100 items a last visible position of 64 gives 100
                            // >= 100 and reloads, while 63 does not. A first visible position of
                            // 0, or -1 when nothing is laid out, blocks the reload, so a short
                            // list that fits on screen never pages.
                            if (visibleItemCount + 36 >= mItemCount && firstVisibleItem > 0) {
                                (target as CategoryFragment).categoryViewModel.reloadPage()
                            }
                        }
                    }
                }
            }
            1->{
                // newState 0 is RecyclerView.SCROLL_STATE_IDLE, the same check that index 0 makes
                // by name.
                if (newState == 0) {
                    val b = layoutManager as LinearLayoutManager
                    val mItemCount = b.itemCount
                    if (mItemCount > 0) {
                        val visibleItemCount = b.findLastVisibleItemPosition()
                        val firstVisibleItem = b.findFirstVisibleItemPosition()
                        if (visibleItemCount + 36 >= mItemCount && firstVisibleItem > 0) {
                            (target as app.category2.CategoryFragment).likeViewModel.reloadPage()
                        }
                    }
                }
            }
            2->{
                if (newState == 0) {
                    val b = layoutManager as LinearLayoutManager
                    val mItemCount = b.itemCount
                    if (mItemCount > 0) {
                        val visibleItemCount = b.findLastVisibleItemPosition()
                        val firstVisibleItem = b.findFirstVisibleItemPosition()
                        if (visibleItemCount + 36 >= mItemCount && firstVisibleItem > 0) {
                            val viewModel = (target as DortaDexFragment).viewModel
                            val page = viewModel.pageState
                            // Instead of calling reloadPage, this retries compareAndSet until
                            // pageState holds the value of viewModel.page read on that attempt.
                            do {
                                val value = page.value
                            } while (!page.compareAndSet(value, viewModel.page))
                        }
                    }
                }
            }
            3->{
                if (newState == 0) {
                    val b = layoutManager as LinearLayoutManager?
                    b?.let {
                        val mItemCount = it.itemCount
                        if (mItemCount > 0) {
                            val visibleItemCount = it.findLastVisibleItemPosition()
                            val firstVisibleItem = it.findFirstVisibleItemPosition()
                            if (visibleItemCount + 36 >= mItemCount && firstVisibleItem > 0) {
                                (target as HomeShowsFragment).showsViewModel.reloadPage()
                            }
                        }
                    }
                }
            }
            4 ->{
                if (newState == 0) {
                    // Index 4 expects a GridLayoutManager, and the threshold counts item
                    // positions, not rows.
                    val b = layoutManager as GridLayoutManager?
                    b?.let {
                        val mItemCount = it.itemCount
                        if (mItemCount > 0) {
                            val visibleItemCount = it.findLastVisibleItemPosition()
                            val firstVisibleItem = it.findFirstVisibleItemPosition()
                            if (visibleItemCount + 36 >= mItemCount && firstVisibleItem > 0) {
                                (target as ChannelProgramFragment).episodesViewModel.reloadPage()
                            }
                        }
                    }
                }
            }
            5->{
                if (newState == 0) {
                    val b = layoutManager as LinearLayoutManager
                    val itemCount = b.itemCount
                    // For example, with 30 items a last visible position of 20 gives 30 > 30, so
                    // nothing loads, while 21 gives 31 > 30 and loads. With no item-count guard,
                    // an empty list with last position -1 gives 9 > 0 and still calls loadMore.
                    val lastVisibleItemPosition = b.findLastVisibleItemPosition() + 10
                    if (lastVisibleItemPosition > itemCount) {
                        (target as NotificationFragment).viewModel.loadMore()
                    }
                }
            }
            6->{
                if (newState == 0) {
                    val b = layoutManager as LinearLayoutManager?
                    b?.let {
                        val mItemCount = it.itemCount
                        if (mItemCount > 0) {
                            val visibleItemCount = it.findLastVisibleItemPosition()
                            val firstVisibleItem = it.findFirstVisibleItemPosition()
                            if (visibleItemCount + 36 >= mItemCount && firstVisibleItem > 0) {
                                (target as SearchFragment).searchViewModel.reloadPage()
                            }
                        }
                    }
                }
            }
            else->{
                // Every index from 7 up lands here. target must be the PlaybackSettings and
                // layoutManager the PlaybackListener screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A null setting counts as off.
                    val autoPlay = (target as PlaybackSettings).autoPlayEnabled.value == true
                    ScrollTracker.onScrollIdle(recyclerView, (layoutManager as PlaybackListener), autoPlay, true)
                }
            }
        }
    }
}
