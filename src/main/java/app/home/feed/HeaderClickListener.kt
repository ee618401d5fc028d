package app.home.feed

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lorlevex.news.R

/**
 * The TV channel row's clicks: kind 0 (the cover) opens the TV tab, kind 1 (the toolbar, shown
 * while in-feed autoplay is off) plays the channel in the row. Written from its caller.
 */
class HeaderClickListener(private val adapter: HomeSectionAdapter, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> adapter.videoContainer.activity
                ?.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
                ?.setSelectedItemId(R.id.navigation_tv_channel)
            else -> adapter.videoContainer.startPlayback()
        }
    }
}
