/*
 * Starts HomeActivity, by default with an ACTION_MAIN intent, and checks what the screens show
 * against data read from the server's store. The screens covered are the News tab's top posts, a
 * bottom tab's category posts and their next page, a drawer item that switches to a News category,
 * and a deep link whose URL carries an article id. Titles come from each adapter's current list,
 * with empty titles dropped. One BackendServer serves all tests in the class.
 */
package com.lorlevex.news.features.home

import start.stopStandIn
import start.startStandIn
import android.content.Intent
import android.net.Uri
import app.category2.CategoryFragment
import app.home.feed.NewsVideoFragment
import com.lorlevex.news.R
import com.lorlevex.news.features.category.ViewItem
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.awaitMain
import start.dragToEnd
import stubs.backend.BackendServer

/** The launcher against the backend stand-in: the News tab, the bottom tabs, the drawer and a deep link. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class HomeScreenTest {
    companion object {
        private lateinit var server: BackendServer

        @JvmStatic @BeforeClass fun startBackend() { server = startStandIn() }

        @JvmStatic @AfterClass fun stopBackend() { stopStandIn(server) }
    }

    /**
     * The default intent is ACTION_MAIN, as a launcher would send. Only the deep-link test passes
     * its own intent.
     */
    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN)): HomeActivity =
        Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()

    /** The post titles a category page lists (its extra cards have none). */
    private fun titles(page: CategoryFragment): List<String> =
        (page.recyclerView.adapter as app.category.CategoryAdapter).currentList.filterIsInstance<ViewItem>().map { it.title }.filter { it.isNotEmpty() }

    @Test
    fun newsTabShowsTheBackendsTopPosts() {
        val home = start()
        // Titles from every section's articles are collected into one set, so their order and any
        // repeats do not matter.
        val expected = server.store().topPosts(server.baseUrl()).getAsJsonArray("sections")
            .flatMap { it.asJsonObject.getAsJsonArray("articles") }.map { it.asJsonObject.get("title").asString }.toSet()
        var shown = emptyList<String>()
        assertTrue(awaitMain {
            // The NewsVideoFragment may not be attached yet, so its absence makes this poll return
            // false instead of throwing.
            val top = home.mHomeNewsFragment.childFragmentManager.fragments.filterIsInstance<NewsVideoFragment>().firstOrNull()
            shown = top?.newsTopAdapter?.currentList.orEmpty().flatMap { it.articles }.map { it.rawPost.plainTitle() }.filter { it.isNotEmpty() }
            shown.isNotEmpty()
        })
        // containsAll only requires each shown title to come from the backend. The adapter may
        // show fewer posts than the store holds.
        assertTrue(expected.containsAll(shown))
        // The News tab must be both the activity's active fragment and not hidden.
        assertTrue(home.mActiveFragment === home.mHomeNewsFragment && !home.mHomeNewsFragment.isHidden)
    }

    @Test
    fun selectingATabShowsItWithItsPostsAndHidesTheOthers() {
        val home = start()
        home.mBottomNavigationView.selectedItemId = R.id.navigation_documentary
        // The result is dropped; the call only comes before the visibility check.
        awaitMain { true }
        val tabs = listOf(home.mHomeNewsFragment, home.mHomeTVChannelFragment, home.mHomeDocumentaryFragment, home.mHomeTheaterFragment, home.mAccountManagementFragment)
        // Of the five tab fragments, only the Documentary one may be visible.
        assertEquals(listOf(home.mHomeDocumentaryFragment), tabs.filter { !it.isHidden })
        // the Documentary tab lists the first page of category 31761's posts
        assertTrue(awaitMain { titles(home.mHomeDocumentaryFragment) == documentary(1) })
    }

    /** The stand-in's page [n] of the Documentary category's posts. */
    private fun documentary(n: Int) = server.store().termPosts(31761, n, server.baseUrl()).getAsJsonArray("articles").map { it.asJsonObject.get("title").asString }

    @Test
    fun scrollingToACategorysEndJoinsItsNextPage() {
        val home = start()
        home.mBottomNavigationView.selectedItemId = R.id.navigation_documentary
        val page = home.mHomeDocumentaryFragment
        assertTrue(awaitMain { titles(page) == documentary(1) })
        dragToEnd(page.recyclerView)
        // Page 2's titles must follow page 1's in order, for example [a, b] + [c, d] gives [a, b,
        // c, d].
        assertTrue(awaitMain { titles(page) == documentary(1) + documentary(2) })
    }

    @Test
    fun drawerItemSwitchesToNewsAndOpensItsCategory() {
        val home = start()
        home.mBottomNavigationView.selectedItemId = R.id.navigation_member
        // More than three drawer items means the menu has loaded, not just its fixed rows.
        assertTrue(awaitMain { (home.recyclerView.adapter?.itemCount ?: 0) > 3 })
        val drawer = home.recyclerView
        // The drawer is laid out in 1000 x 3000 bounds so its item views exist for the lookup
        // below.
        drawer.measure(0, 0); drawer.layout(0, 0, 1000, 3000)
        // first throws if no laid-out row's menu_name reads "Business".
        val business = (0 until drawer.childCount).map { drawer.getChildAt(it) }.first { it.findViewById<android.widget.TextView>(R.id.menu_name).text == "Business" }
        business.performClick()
        awaitMain { true }
        assertTrue(home.mActiveFragment === home.mHomeNewsFragment)
        val news = home.mHomeNewsFragment
        // The News pager's current page must be a category page after the drawer click.
        val page = news.pagerAdapter.getFragment(news.viewPager.currentItem) as CategoryFragment
        // Compared as sets, so the three titles may appear in any order.
        assertTrue(awaitMain { titles(page).toSet() == setOf("Markets rally on rate news", "Startup raises new funding", "Retail sales beat forecasts") })
    }

    @Test
    fun deepLinkReachesTheArticleId() {
        val home = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tvnews.example/the-last-glacier_1010.html")))
        awaitMain { true }
        val article = home.supportFragmentManager.findFragmentByTag("ArticleDetailFragment")!!
        // The number before ".html" in the link, 1010, must reach the article fragment as
        // extra_article_id.
        assertEquals(1010L, article.requireArguments().getLong("extra_article_id"))
    }
}
