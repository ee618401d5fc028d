package app.animation

import androidx.activity.OnBackPressedCallback
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import app.livevideo.LiveVideoFragment
import com.lorlevex.news.features.home.HomeActivity

/**
 * Back handling; [kind] says for which screen. Kind 0 (HomeActivity) starts disabled and is
 * enabled by HomeDrawerListener while the drawer is open, so back closes the drawer. Kind 3
 * (LiveVideoFragment) steps back through the page's web history first, as the earlier live screen
 * did; kind 4 (ThemeSettingsFragment) and kind 3 with no history pop the screen. Written from its
 * callers.
 */
class BackPressCallback(val host: Any, val kind: Int = 0) : OnBackPressedCallback(kind != 0) {
    override fun handleOnBackPressed() {
        when (kind) {
            0 -> (host as HomeActivity).mDrawerLayout.closeDrawer(GravityCompat.START)
            3 -> {
                val webView = (host as LiveVideoFragment).webView
                if (webView.canGoBack()) webView.goBack() else host.parentFragmentManager.popBackStack()
            }
            else -> (host as Fragment).parentFragmentManager.popBackStack()
        }
    }
}
