/*
 * A ViewPager listener serving three hosts chosen by type. Type 0 shows the selected photo's title
 * on an ArticleDetailFragment. Type 1 records a HomeCategoriesFragment's current page and
 * refreshes the newly shown tab after a post click. Any other type releases a PlayerHost on page
 * change and tracks dragging. target is cast according to type, so the two must match.
 */
package app.article

import app.category2.CategoryFragment
import app.category2.HomeCategoriesFragment
import app.dortadex.ui.DortaDexFragment
import app.home.feed.NewsVideoFragment
import app.detail.Post
import androidx.viewpager.widget.ViewPager
import app.playback.PlaybackController
import app.player.PlayerHost

class PageChangeListener(
    val target: Any,
    val type: Int
) :
    ViewPager.OnPageChangeListener {
    override fun onPageSelected(position: Int) {
        when (type) {
            0 -> {
                val fragment = target as ArticleDetailFragment

                val adapter = fragment.photoAdapter
                // A missing adapter or an out-of-range index clears the title. For example,
                // position 5 with 3 items shows no title.
                val post = if (adapter != null && position in adapter.items.indices)
                    adapter.items[position] as Post?
                else null
                if (post == null) {
                    fragment.pagerTitle.text = null
                } else {
                    fragment.pagerTitle.text = post.title
                }
            }

            1 -> {
                val fragment = target as HomeCategoriesFragment
                val adapter = fragment.pagerAdapter
                val frag = adapter.getFragment(position)
                when (frag) {
                    is CategoryFragment -> {
                        // onPostClicked is consumed by whichever of the three fragment kinds is
                        // selected next. A page of any other kind leaves it set.
                        if (fragment.onPostClicked) {
                            frag.likeViewModel.refresh()
                            fragment.onPostClicked = false
                        }
                    }

                    is NewsVideoFragment -> {
                        if (fragment.onPostClicked) {
                            frag.newsViewModel.refresh(true)
                            // After the refresh, the video list scrolls back to its first item.
                            frag.mLayoutManager.smoothScrollToPosition(frag.recyclerView, null, 0)
                            fragment.onPostClicked = false
                        }
                    }

                    is DortaDexFragment -> {
                        if (fragment.onPostClicked) {
                            frag.viewModel.reload()
                            fragment.onPostClicked = false
                        }
                    }
                }
                if (frag != fragment.currentFragment) {
                    fragment.currentFragment = frag
                }
                // The position is stored on every selection, whether or not the fragment changed.
                fragment.currentPosition = position
            }

            else -> (target as PlayerHost).release()
        }
    }


    private fun onPageAttached(position: Int) {
    }

    private fun onPageDetached(position: Int) {
    }

    private fun onOffsetStarted(offset: Float, round: Int) {
    }

    private fun onOffsetChanged(offset: Float, round: Int) {
    }

    private fun onOffsetEnded(offset: Float, round: Int) {
    }

    override fun onPageScrolled(position: Int, round: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(newState: Int) {
        // Only PlayerHost targets react to scroll state. Types 0 and 1 ignore it.
        if (type != 0) {
            if (type != 1) {
                val host = target as PlayerHost
                // States 1 and 0 are ViewPager's dragging and idle. isDragging is true only while
                // the user drags and the controller is not ready.
                host.isDragging = newState == 1 && !(host.controller as PlaybackController).isReady

                // When the pager settles to idle while the controller holds a pending item, the
                // host restarts.
                if (newState == 0 && (host.controller as PlaybackController).pending != null) {
                    host.restart()
                }
            }
        }
    }
}
