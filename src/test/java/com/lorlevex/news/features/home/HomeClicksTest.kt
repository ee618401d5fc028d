package com.lorlevex.news.features.home

import start.stopStandIn
import start.startStandIn
import android.view.View
import app.programs.HomeShowsFragment
import bookmarks.BookmarksFragment
import com.lorlevex.news.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.awaitMain
import stubs.backend.BackendServer

/** Taps on the home screen's lists against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class HomeClicksTest {
    companion object {
        private lateinit var server: BackendServer

        @JvmStatic @BeforeClass fun startBackend() { server = startStandIn() }

        @JvmStatic @AfterClass fun stopBackend() { stopStandIn(server) }
    }

    @After fun resetRulesClock() { start.resetRulesClock() }

    /** The first row of the News tab's Shows page with a bookmark button. */
    private fun showsRow(home: HomeActivity): View {
        val news = home.mHomeNewsFragment
        assertTrue(awaitMain { (0 until news.pagerAdapter.count).any { news.pagerAdapter.getPageTitle(it) == "Shows" } })
        news.viewPager.currentItem = (0 until news.pagerAdapter.count).first { news.pagerAdapter.getPageTitle(it) == "Shows" }
        var row: View? = null
        assertTrue(awaitMain {
            val page = news.pagerAdapter.getFragment(news.viewPager.currentItem) as HomeShowsFragment
            if (page.view == null) return@awaitMain false
            val list = page.recyclerView.apply { measure(0, 0); layout(0, 0, 800, 8000) }
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.bookmark_button) != null }; row != null
        })
        return row!!
    }

    @Test
    fun aShowsRowOpensItsArticle() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        showsRow(home).performClick()
        assertTrue(awaitMain { (home.supportFragmentManager.findFragmentByTag("ArticleDetailFragment")?.arguments?.getLong("extra_article_id") ?: 0) > 0 })
    }

    @Test
    fun aShowsRowsBookmarkButtonPutsItsPostAmongTheSavedArticles() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        showsRow(home).findViewById<View>(R.id.bookmark_button).performClick()
        assertTrue(home.supportFragmentManager.findFragmentByTag("ArticleDetailFragment") == null)
        // the saved articles page (the Member tab's row) lists it once the post and its bookmark are stored
        home.mBottomNavigationView.selectedItemId = R.id.navigation_member
        awaitMain { true }
        assertTrue(awaitMain(5000) {
            home.supportFragmentManager.popBackStackImmediate()
            home.mAccountManagementFragment.clickListener.onClick(View(home).apply { id = R.id.saved_articles_layout })
            home.supportFragmentManager.executePendingTransactions()
            val page = home.supportFragmentManager.findFragmentByTag("SavedArticlesFragment") as BookmarksFragment?
            awaitMain(1000) { page?.adapter?.currentList?.isNotEmpty() == true }
        })
    }
}
