/*
 * Taps the rows and card buttons of HomeActivity's News tab pages (Shows, World and DortaDex),
 * then checks what each tap leads to. Results are read from the fragment manager, started intents,
 * toasts, the bookmarks table of the Room database and the server's store. newsPage picks a pager
 * page by title and waits until its view exists. row then lays out a list, waits for a row holding
 * a given view id, and first idles the main looper past the cards' tap guard. The server lives for
 * the whole class, and resetRulesClock runs after each test.
 */
package com.lorlevex.news.features.home

import start.stopStandIn
import start.startStandIn
import android.view.View
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.room.RoomDatabase
import app.article.ArticleDetailFragment2
import app.category2.CategoryFragment
import app.core.AppComponent
import app.dortadex.ui.DortaDexFragment
import app.dortadex.ui.DortaDexTermAdapter
import app.dortadex.ui.PostItem
import com.google.gson.JsonObject
import com.lorlevex.news.MainApplication
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import start.dragToEnd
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

    /**
     * Runs after every test, so whatever the rules clock holds does not carry over into the next
     * test.
     */
    @After fun resetRulesClock() { start.resetRulesClock() }

    /** The News tab's page named [title]. */
    private fun newsPage(home: HomeActivity, title: String): Fragment {
        val news = home.mHomeNewsFragment
        // The page titles may not be loaded when the activity starts, so this waits until one of
        // the adapter's titles matches before choosing it.
        assertTrue(awaitMain { (0 until news.pagerAdapter.count).any { news.pagerAdapter.getPageTitle(it) == title } })
        news.viewPager.currentItem = (0 until news.pagerAdapter.count).first { news.pagerAdapter.getPageTitle(it) == title }
        // Setting currentItem does not create the page's view at once, and the returned fragment
        // is only used after its view exists.
        assertTrue(awaitMain { news.pagerAdapter.getFragment(news.viewPager.currentItem)?.view != null })
        return news.pagerAdapter.getFragment(news.viewPager.currentItem)!!
    }

    /** The first row of [list] holding a view [id], once it shows; a second after the last tap (the cards' buttons drop a tap within a second of the last). */
    private fun row(list: () -> RecyclerView, id: Int): View {
        // The main looper's clock moves ahead by 1100 ms. That is past the 1000 ms window, so a
        // tap made in the previous call of this helper no longer blocks the next one.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
        var row: View? = null
        assertTrue(awaitMain {
            // list is a function and is called on every poll, so each attempt measures and lays
            // out the current RecyclerView in 800 x 8000 bounds, which lets it bind its rows.
            val rows = list().apply { measure(0, 0); layout(0, 0, 800, 8000) }
            row = (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { it.findViewById<View>(id) != null }; row != null
        })
        return row!!
    }

    /** The first row of the News tab's Shows page with a bookmark button. */
    private fun showsRow(home: HomeActivity): View = (newsPage(home, "Shows") as HomeShowsFragment).let { row({ it.recyclerView }, R.id.bookmark_button) }

    /** The World page's first card's button [id]. */
    private fun worldCard(home: HomeActivity, id: Int): View = (newsPage(home, "World") as CategoryFragment).let { row({ it.recyclerView }, id).findViewById(id) }

    /**
     * The first article of page 1 of term 101, read from the server's store. Tests compare a
     * card's id, link and like count with it.
     */
    private val firstWorldPost get() = server.store().termPosts(101, 1, server.baseUrl()).getAsJsonArray("articles")[0].asJsonObject

    /**
     * The getter runs on every access and opens the writable SupportSQLiteDatabase of the Room
     * database. That database takes both bound-argument queries and execSQL.
     */
    private val db get() = (((RuntimeEnvironment.getApplication() as MainApplication).generatedComponent() as AppComponent).postDatabaseProvider.get() as RoomDatabase).openHelper.writableDatabase

    /** Whether post [id]'s bookmark is set, as the saved articles list reads it. */
    private fun saved(id: Long) = db.query("SELECT isBookmarked FROM bookmarks WHERE postId = ?", arrayOf(id)).use { it.moveToFirst() && it.getInt(0) == 1 }

    /**
     * Each call builds and fully sets up a new HomeActivity, so a second call sees account rows
     * written after the first one.
     */
    private fun start() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    @Test
    fun aShowsRowOpensItsArticle() {
        val home = start()
        showsRow(home).performClick()
        // A missing fragment or argument counts as 0, so the wait only succeeds once an article id
        // above zero is set.
        assertTrue(awaitMain { (home.supportFragmentManager.findFragmentByTag("ArticleDetailFragment")?.arguments?.getLong("extra_article_id") ?: 0) > 0 })
    }

    @Test
    fun aShowsRowsBookmarkButtonPutsItsPostAmongTheSavedArticles() {
        val home = start()
        showsRow(home).findViewById<View>(R.id.bookmark_button).performClick()
        // This check runs right after the click. The button's tap must not also open the article
        // the row itself opens.
        assertTrue(home.supportFragmentManager.findFragmentByTag("ArticleDetailFragment") == null)
        // the saved articles page (the Member tab's row) lists it once the post and its bookmark are stored
        home.mBottomNavigationView.selectedItemId = R.id.navigation_member
        awaitMain { true }
        // Each attempt leaves any open page, opens the saved articles row again and waits up to
        // 1000 ms for a non-empty list, and retries for up to 5000 ms in all. Reopening the row
        // makes the page read the table again after the bookmark is stored.
        assertTrue(awaitMain(5000) {
            home.supportFragmentManager.popBackStackImmediate()
            home.mAccountManagementFragment.requireView().findViewById<View>(R.id.saved_articles_layout).performClick()
            home.supportFragmentManager.executePendingTransactions()
            val page = home.supportFragmentManager.findFragmentByTag("SavedArticlesFragment") as BookmarksFragment?
            awaitMain(1000) { page?.adapter?.currentList?.isNotEmpty() == true }
        })
    }

    @Test
    fun aCardsLikeIconAsksALoggedOutUserToLogInAndLikesForALoggedInOne() {
        // No account is logged in yet, so this first tap on the card's more_button only shows the
        // log-in toast checked next.
        worldCard(start(), R.id.more_button).performClick()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.log_in_to_save_article_msg), ShadowToast.getTextOfLatestToast())
        // logged in: the account's token and flag as logging in stores them
        val token = server.store().login(JsonObject().apply { addProperty("email", "test@example.com"); addProperty("password", "secret123") })
            .getAsJsonObject("data").get("token").asString
        // The active account row is marked as logged in with the store's token written straight
        // into the table, without going through the login screen.
        db.execSQL("UPDATE accounts SET auth_token = ?, logged_in = 1 WHERE active = 1", arrayOf(token))
        val id = firstWorldPost.get("id").asString
        // Reads the like count from the store on each call, so it can be compared before and after
        // the tap.
        fun likes() = server.store().counts("like", id, token, "").getAsJsonArray("data")[0].asJsonObject.get("likeCount").asInt
        val before = likes()
        // A new activity is started so the card reads the account row updated above.
        worldCard(start(), R.id.more_button).performClick()
        assertTrue(awaitMain { likes() == before + 1 })
    }

    @Test
    fun aCardsShareIconOpensTheChooserWithItsLink() {
        val home = start()
        worldCard(home, R.id.share_button).performClick()
        // nextStartedActivity takes the next activity the shadow recorded, and it must be the
        // chooser, whose EXTRA_INTENT wraps the text being shared.
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(firstWorldPost.get("link").asString))
    }

    @Test
    fun aCardsCommentIconOpensItsCommentsPage() {
        val home = start()
        worldCard(home, R.id.comment_button).performClick()
        awaitMain { true }
        // The cast fails the test if the fragment under this tag is missing or of another type.
        val comments = home.supportFragmentManager.findFragmentByTag("CategoryPageFragment") as ArticleDetailFragment2
        // The trailing "&" makes the match exact: for id 12, "url_id=12&" does not match a URL
        // holding "url_id=123&".
        assertTrue(awaitMain { shadowOf(comments.webView).lastLoadedUrl?.contains("url_id=${firstWorldPost.get("id").asLong}&") == true })
    }

    @Test
    fun aCardsBookmarkIconSavesItsPostAndASecondTapRemovesIt() {
        val home = start()
        val id = firstWorldPost.get("id").asLong
        worldCard(home, R.id.bookmark_button).performClick()
        // The first tap must store a row with isBookmarked = 1 for the post id, as saved reads it.
        assertTrue(awaitMain { saved(id) })
        // the card learns its post is saved: its icon turns, and its next tap removes the bookmark
        assertTrue(awaitMain { shadowOf((worldCard(home, R.id.thumbnail) as ImageView).drawable).createdFromResId == R.drawable.ic_bookmarked })
        worldCard(home, R.id.bookmark_button).performClick()
        // The second tap on the same card must leave no row with isBookmarked = 1, so saved turns
        // false.
        assertTrue(awaitMain { !saved(id) })
    }

    @Test
    fun aDortaDexTermImageOpensItsPageListingItsPosts() {
        val home = start()
        val dortaDex = newsPage(home, "DortaDex") as DortaDexFragment
        // The row that holds pageIndicator is the terms carousel, and its nested recycler_view
        // lists the terms.
        val terms = row({ dortaDex.mRecyclerView }, R.id.pageIndicator).findViewById<RecyclerView>(R.id.recycler_view)
        // Clicks the first term row that has an imageView.
        row({ terms }, R.id.imageView).performClick()
        awaitMain { true }
        // This is app.category.CategoryFragment, which is not the app.category2 class imported
        // above.
        val page = home.supportFragmentManager.findFragmentByTag("CategoryFragment") as app.category.CategoryFragment
        // Item 0 of the adapter is taken as the term clicked, and its id picks the posts the page
        // should list.
        val term = (terms.adapter as DortaDexTermAdapter).currentList[0]
        val expected = server.store().termPosts(term.id.toInt(), 1, server.baseUrl()).getAsJsonArray("articles").map { it.asJsonObject.get("title").asString }
        // Titles are compared in order after empty ones are dropped, so cards without a title do
        // not count.
        assertTrue(awaitMain { page.categoryAdapter.currentList.map { it.title }.filter { it.isNotEmpty() } == expected })
        // it covers the page under it
        assertTrue((page.view as ViewGroup).getChildAt(0).background != null)
    }

    @Test
    fun aDortaDexCardsBookmarkButtonSavesItsPost() {
        val dortaDex = newsPage(start(), "DortaDex") as DortaDexFragment
        val card = row({ dortaDex.mRecyclerView }, R.id.bookmark_button)
        card.findViewById<View>(R.id.bookmark_button).performClick()
        // getChildAdapterPosition maps the clicked card view back to its item in the adapter's
        // current list, which supplies the post id to look up.
        assertTrue(awaitMain { saved((dortaDex.categoryAdapter.currentList[dortaDex.mRecyclerView.getChildAdapterPosition(card)] as PostItem).id) })
    }

    @Test
    fun scrollingToTheEndOfTheDortaDexShowsItsSecondPage() {
        val dortaDex = newsPage(start(), "DortaDex") as DortaDexFragment
        // pages[0] and pages[1] are the titles of pages 1 and 2 of term 31752 in the store.
        val pages = (1..2).map { server.store().termPosts(31752, it, server.baseUrl()).getAsJsonArray("articles").map { p -> p.asJsonObject.get("title").asString } }
        fun titles() = dortaDex.categoryAdapter.currentList.filterIsInstance<PostItem>().map { it.title }
        assertTrue(awaitMain { titles() == pages[0] })
        dragToEnd(dortaDex.mRecyclerView)
        // After the drag, the list must hold page 1's titles followed by page 2's, in that order
        // and with nothing else.
        assertTrue(awaitMain { titles() == pages[0] + pages[1] })
    }
}
