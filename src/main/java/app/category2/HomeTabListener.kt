/*
 * Connects a TabLayout to what it controls, chosen by kind. With kind 1, selecting a tab moves a
 * ViewPager to that position; with any kind other than 0 or 1, it moves a ViewPager2. With kind 0
 * the target is a HomeCategoriesFragment, and only reselection acts: it looks up the tab's page
 * through the fragment's pager adapter and smoothly scrolls that page's list back to position 0.
 */
package app.category2

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import app.home.feed.NewsVideoFragment
import app.dortadex.ui.DortaDexFragment

/**
 * TabLayout.OnTabSelectedListener handling three fragment/view types:
 *   0 - HomeCategoriesFragment (onTabReselected scrolls to top)
 *   1 - ViewPager (setCurrentItem)
 *   2 - ViewPager2 (setCurrentItem)
 */
internal class HomeTabListener(
    private val target: Any,
    @JvmField val kind: Int,
) : TabLayout.OnTabSelectedListener {

    private fun onTabPrepared(tab: TabLayout.Tab) {}

    private fun onTabDismissed(tab: TabLayout.Tab) {}

    private fun onTabHovered(tab: TabLayout.Tab) {}

    private fun onTabFocused(tab: TabLayout.Tab) {}

    /**
     * target must match kind, because a mismatched pair fails the cast at runtime.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        when (kind) {
            0 -> {
                // No-op for the category tabs
            }
            1 -> {
                val position = tab.getPosition()
                (target as ViewPager).setCurrentItem(position)
            }
            else -> {
                val position = tab.getPosition()
                (target as ViewPager2).setCurrentItem(position)
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        when (kind) {
            0 -> {
                // scroll the reselected page's list back to the top
                val fragment = target as HomeCategoriesFragment
                // getFragment returns null when the page was never instantiated or its weak
                // reference was cleared, and then nothing scrolls.
                val item = fragment.pagerAdapter.getFragment(tab.getPosition())
                if (item != null) {
                    if (item is CategoryFragment) {
                        val categoryFragment = item as CategoryFragment
                        // A CategoryFragment without a layout manager is left alone; the other two
                        // page types use their managers directly.
                        val layoutManager = categoryFragment.layoutManager ?: return
                        val recyclerView = categoryFragment.recyclerView
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0)
                    } else if (item is NewsVideoFragment) {
                        val newsVideoFragment = item as NewsVideoFragment
                        val layoutManager2 = newsVideoFragment.mLayoutManager
                        val recyclerView2 = newsVideoFragment.recyclerView
                        layoutManager2.smoothScrollToPosition(recyclerView2, null, 0)
                    } else if (item is DortaDexFragment) {
                        val dortaDexFragment = item as DortaDexFragment
                        val gridLayoutManager = dortaDexFragment.mGridLayoutManager
                        val recyclerView3 = dortaDexFragment.mRecyclerView
                        gridLayoutManager.smoothScrollToPosition(recyclerView3, null, 0)
                    }
                }
            }
        }
    }

    /**
     * Unselecting a tab has no effect for any kind.
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {
        when (kind) {
            0 -> {
                // No-op for the category tabs
            }
            else -> {}
        }
    }
}
