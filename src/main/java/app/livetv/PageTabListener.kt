package app.livetv

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference
import z5.g_2

// Tab listener for channel pager tabs
class PageTabListener(
    private val fragment: ChannelsFragment,
    private val adapter: ChannelPagerAdapter
) : z5.d_2 {

    /**
     * The tab index picks a page from the adapter's weak references; a collected or unknown page
     * sets currentPage to null, so nothing attaches.
     */
    override fun a(tab: g_2) {
        val index = tab.b
        
        // Get fragment from adapter references
        val ref = adapter.fragmentRefs[index] as WeakReference<Fragment>?
        fragment.currentPage = ref?.get() as ChannelVideoFragment?
        
        // Start playback if no active child
        if (fragment.hasNoActiveChild()) {
            fragment.currentPage?.attachTopPlayer()
        }
    }

    override fun b(tab: g_2) {}

    override fun c(tab: g_2) {}
}
