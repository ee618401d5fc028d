package app.livetv

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference
import com.google.android.material.tabs.TabLayout

// Tab listener for channel pager tabs
class PageTabListener(
    private val fragment: ChannelsFragment,
    private val adapter: ChannelPagerAdapter
) : TabLayout.OnTabSelectedListener {

    /**
     * The tab index picks a page from the adapter's weak references; a collected or unknown page
     * sets currentPage to null, so nothing attaches.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        val index = tab.position
        
        // Get fragment from adapter references
        val ref = adapter.fragmentRefs[index] as WeakReference<Fragment>?
        fragment.currentPage = ref?.get() as ChannelVideoFragment?
        
        // Start playback if no active child
        if (fragment.isMostlyVisible()) {
            fragment.currentPage?.startPlayback()
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
