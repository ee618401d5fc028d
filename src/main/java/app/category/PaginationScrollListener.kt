package app.category

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.u0_2
import app.author.AuthorFragment
import app.feed.FeedFragment
import app.section.SectionAdapter
import app.section.SectionFragment
import app.tag.TagGridFragment
import app.tag.TagListFragment
import app.topic.TopicFragment
import app.util.ScrollTracker
import app.video.VideoFragment

/**
 * The index picks the fragment served. layoutManager and target must have the types cast in that
 * branch, or the cast throws.
 */
class PaginationScrollListener(
    val index: Int,
    val layoutManager: Any?,
    val target: Any?,
) : u0_2() {
    override fun a(recyclerView: RecyclerView, newState: Int){
        when(index){
            0->{
                // 0 is RecyclerView.SCROLL_STATE_IDLE, the constant the last branch spells out.
                // Paging is checked only once scrolling stops.
                if (newState == 0) {
                    val b = layoutManager as LinearLayoutManager?
                    b?.let {
                        val mItemCount = it.F()
                        if (mItemCount > 0) {
                            val visibleItemCount = it.T0()
                            val firstVisibleItem = it.S0()
                            // With 50 items and visibleItemCount 14, 14 + 36 = 50 triggers
                            // loading. firstVisibleItem must also be above 0, so an unscrolled
                            // list never loads more here.
                            if (visibleItemCount + 36 >= mItemCount && firstVisibleItem > 0) {
                                (target as CategoryFragment).categoryViewModel.loadMore()
                            }
                        }
                    }
                }
            }
            1->{
                if (newState == 0) {
                    // The cast is non-null here, so a null layoutManager throws instead of being
                    // skipped.
                    val b = layoutManager as LinearLayoutManager
                    val mItemCount = b.F()
                    if (mItemCount > 0) {
                        val visibleItemCount = b.T0()
                        val firstVisibleItem = b.S0()
                        if (visibleItemCount + 36 >= mItemCount && firstVisibleItem > 0) {
                            (target as SectionFragment).viewModel.loadMore()
                        }
                    }
                }
            }
            2->{
                if (newState == 0) {
                    val b = layoutManager as LinearLayoutManager
                    val mItemCount = b.F()
                    if (mItemCount > 0) {
                        val visibleItemCount = b.T0()
                        val firstVisibleItem = b.S0()
                        if (visibleItemCount + 36 >= mItemCount && firstVisibleItem > 0) {
                            val viewModel = (target as TopicFragment).viewModel
                            val page = viewModel.page
                            // The loop re-reads page.value on each pass and stops only when page.g
                            // returns true for that value and nextPage.
                            do {
                                val value = page.value
                            } while (!page.g(value, viewModel.nextPage))
                        }
                    }
                }
            }
            3->{
                if (newState == 0) {
                    val b = layoutManager as LinearLayoutManager?
                    b?.let {
                        val mItemCount = it.F()
                        if (mItemCount > 0) {
                            val visibleItemCount = it.T0()
                            val firstVisibleItem = it.S0()
                            if (visibleItemCount + 36 >= mItemCount && firstVisibleItem > 0) {
                                (target as TagListFragment).viewModel.loadMore()
                            }
                        }
                    }
                }
            }
            4 ->{
                if (newState == 0) {
                    val b = layoutManager as GridLayoutManager?
                    b?.let {
                        val mItemCount = it.F()
                        if (mItemCount > 0) {
                            val visibleItemCount = it.T0()
                            val firstVisibleItem = it.S0()
                            if (visibleItemCount + 36 >= mItemCount && firstVisibleItem > 0) {
                                (target as TagGridFragment).viewModel.loadMore()
                            }
                        }
                    }
                }
            }
            5->{
                if (newState == 0) {
                    val b = layoutManager as LinearLayoutManager
                    val itemCount = b.F()
                    // With itemCount 30, a value of 21 gives 31 > 30 and loads; 20 gives 30, which
                    // does not.
                    val lastVisibleItemPosition = b.T0() + 10
                    if (lastVisibleItemPosition > itemCount) {
                        (target as FeedFragment).viewModel.loadMore()
                    }
                }
            }
            6->{
                if (newState == 0) {
                    val b = layoutManager as LinearLayoutManager?
                    b?.let {
                        val mItemCount = it.F()
                        if (mItemCount > 0) {
                            val visibleItemCount = it.T0()
                            val firstVisibleItem = it.S0()
                            if (visibleItemCount + 36 >= mItemCount && firstVisibleItem > 0) {
                                val viewModel = (target as AuthorFragment).viewModel
                                val page = viewModel.page
                                do {
                                    val value = page.value
                                } while (!page.g(value, viewModel.nextPage))
                            }
                        }
                    }
                }
            }
            else->{
                // Every index from 7 up lands here. target must be a VideoFragment and
                // layoutManager a SectionAdapter.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val autoPlay = (target as VideoFragment).autoPlay
                    ScrollTracker.onScrollIdle(recyclerView, (layoutManager as SectionAdapter), autoPlay, true)
                }
            }
        }
    }

}
