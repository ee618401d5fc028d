package com.lorlevex.news.features.home

import androidx.fragment.app.FragmentManager
import com.lorlevex.news.R
import home.UserVisibilityListener

/**
 * Kind 1: while an article, comments or live page covers the tabs in R.id.container the shown tab
 * is told it is hidden; once the container is empty again the tab's toolbar comes back and the
 * tab is told it is visible (as the earlier home screen's back-stack listener did). Written from
 * its caller.
 */
class BackStackListener(val activity: HomeActivity, val kind: Int) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        with(activity) {
            val covered = supportFragmentManager.findFragmentById(R.id.container) != null
            if (!covered) updateToolbarForTab(selectedNavId)
            (mActiveFragment as? UserVisibilityListener)?.setVisibleToUser(!covered)
        }
    }
}
