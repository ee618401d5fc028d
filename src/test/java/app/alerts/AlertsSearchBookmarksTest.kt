/*
 * Robolectric tests that launch HomeActivity against a BackendServer shared by the whole class and
 * check the notifications page, search, saved articles and notification settings. Expected values
 * come from server.store() called with the same inputs the app sends, so each assertion compares
 * what the screen lists with what the server returns. Each test builds its own activity, reaches
 * pages by fragment tag and polls with awaitMain until a condition holds. The component getter
 * reaches the app's dependency graph, which lets a test seed repositories and DAOs directly.
 */
package app.alerts

import start.stopStandIn
import start.startStandIn
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.account3.AccountRepository
import app.account3.PostRepository
import app.core.AppComponent
import app.model.Bookmark
import app.model.PostEntity
import app.posts.SearchFragment
import bookmarks.BookmarksFragment
import com.lorlevex.news.MainApplication
import com.lorlevex.news.R
import com.lorlevex.news.db.entities.NotificationEntity
import com.lorlevex.news.features.category.ViewItem
import com.lorlevex.news.features.home.HomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.awaitMain
import stubs.backend.BackendServer
import kotlin.concurrent.thread

/** The toolbar's notifications and search items and the Member tab's saved articles and notification settings, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AlertsSearchBookmarksTest {
    companion object {
        private lateinit var server: BackendServer

        @JvmStatic @BeforeClass fun startBackend() { server = startStandIn() }

        @JvmStatic @AfterClass fun stopBackend() { stopStandIn(server) }
    }

    // The paywall rules' refresh clock outlives the app between tests: reset it so a later start fetches them again.
    @After fun resetRulesClock() { start.resetRulesClock() }

    /**
     * This is a getter rather than a stored value because Robolectric makes a fresh Application
     * for each test, and the component must come from the current one.
     */
    private val component get() = (RuntimeEnvironment.getApplication() as MainApplication).generatedComponent() as AppComponent

    /**
     * setup() takes the activity through create, start, resume and visible, so its views and
     * fragments exist on return.
     */
    private fun start(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /** Taps the Member tab's row [rowId]. */
    private fun tapMemberRow(home: HomeActivity, rowId: Int) {
        home.mBottomNavigationView.selectedItemId = R.id.navigation_member
        awaitMain { true }
        // requireView() throws if the Member fragment has no view yet, so a failure here means the
        // tab switch has not completed.
        home.mAccountManagementFragment.requireView().findViewById<View>(rowId).performClick()
        awaitMain { true }
    }

    @Test
    fun notificationsItemListsTheDevicesNotificationsAndItsMenuClearsThem() {
        val home = start()
        shadowOf(home).clickMenuItem(R.id.action_notifications)
        // The store is asked for the default account's name, which is the only entry in the list,
        // so the expected titles match what the device's account would receive.
        val expected = server.store().notifications(listOf((component.userRepositoryProvider.get() as AccountRepository).getDefaultName()), server.baseUrl())
            .getAsJsonArray("data").map { it.asJsonObject.get("title").asString }
        // Pinning the titles makes a change in the server's data fail here rather than pass
        // silently in the screen check.
        assertEquals(listOf("Leaders meet for climate summit", "The Last Glacier"), expected)
        lateinit var page: NotificationFragment
        // Every adapter item is cast to NotificationEntity, so any other item type makes the check
        // throw.
        fun titles() = page.view!!.findViewById<RecyclerView>(R.id.recycler).let { list -> (list.adapter as CardAdapter).data as List<*> }
            .map { (it as NotificationEntity).title }
        assertTrue(awaitMain {
            // The lambda returns false until a fragment with that tag exists, so the loop keeps
            // polling.
            page = home.supportFragmentManager.findFragmentByTag("HomeNotificationsFrgmnt") as NotificationFragment? ?: return@awaitMain false
            page.view != null && titles() == expected
        })
        // a row opens its notification's article
        val list = page.view!!.findViewById<RecyclerView>(R.id.recycler).apply { measure(0, 0); layout(0, 0, 800, 1600) }
        list.getChildAt(0).performClick()
        // The first notification is expected to open the article with id 1001.
        assertTrue(awaitMain { home.supportFragmentManager.findFragmentByTag("ArticleDetailFragment")?.requireArguments()?.getLong("extra_article_id") == 1001L })
        home.supportFragmentManager.popBackStackImmediate()
        // the menu's clear item hides them all
        page.view!!.findViewById<Toolbar>(R.id.overlay_toolbar).menu.performIdentifierAction(R.id.action_clear_notifications, 0)
        // The clear action leaves the adapter with no items, which shows as an empty title list.
        assertTrue(awaitMain { titles().isEmpty() })
    }

    @Test
    fun searchItemListsThePostsTheBackendFindsForTheKeyword() {
        val home = start()
        shadowOf(home).clickMenuItem(R.id.action_search)
        awaitMain { true }
        val page = home.supportFragmentManager.findFragmentByTag("SearchFragment") as SearchFragment
        val field = page.searchField.editText!!
        field.setText("ocean")
        // Firing IME_ACTION_SEARCH takes the same path a keyboard's search key would, which starts
        // the query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The expected titles are page 1 of the server's results for the same keyword.
        val expected = server.store().search("ocean", 1, server.baseUrl()).getAsJsonArray("articles").map { it.asJsonObject.get("title").asString }
        assertTrue(expected.isNotEmpty())
        // Only ViewItem rows with non-empty titles are compared, so other row types drop out, but
        // the order must match the server's.
        assertTrue(awaitMain { page.searchPostAdapter.currentList.filterIsInstance<ViewItem>().map { it.title }.filter { it.isNotEmpty() } == expected })
    }

    @Test
    fun savedArticlesListTheAccountsBookmarksNewestFirst() {
        val home = start()
        val posts = component.postRepositoryProvider.get() as PostRepository
        // what bookmarking three articles leaves: the posts stored and a bookmark each, 1011's the latest
        thread {
            runBlocking {
                val account = (component.userRepositoryProvider.get() as AccountRepository).loadLocalAccount()!!
                // The timestamps 3000, 2000 and 1000 give the newest-first order 1011, 1001, 1010
                // that the list must show.
                for ((id, title, time) in listOf(Triple(1001L, "Leaders meet for climate summit", 2000L), Triple(1011L, "Deep Ocean Lights", 3000L), Triple(1010L, "The Last Glacier", 1000L))) {
                    posts.postDao.insertPost(PostEntity(id).apply { this.title = title })
                    posts.categoryDao.updateBookmark(Bookmark().apply { accountId = account.id; postId = id; isBookmarked = true; timestamp = time })
                }
            }
        }.join()
        tapMemberRow(home, R.id.saved_articles_layout)
        val page = home.supportFragmentManager.findFragmentByTag("SavedArticlesFragment") as BookmarksFragment
        assertTrue(awaitMain { page.adapter?.currentList?.map { it.id } == listOf(1011L, 1001L, 1010L) })
        // The first row's body carries the newest bookmark's title.
        assertEquals("Deep Ocean Lights", page.adapter!!.currentList[0].body)
    }

    @Test
    fun savedArticlesWithoutBookmarksShowTheEmptyState() {
        val home = start()
        tapMemberRow(home, R.id.saved_articles_layout)
        val page = home.supportFragmentManager.findFragmentByTag("SavedArticlesFragment") as BookmarksFragment
        // A fresh app state has no bookmarks, so the page must reach its empty view.
        assertTrue(awaitMain { page.view!!.findViewById<View>(R.id.emptyState).visibility == View.VISIBLE })
    }

    @Test
    fun notificationSettingsOpenWithTheirToggles() {
        val home = start()
        tapMemberRow(home, R.id.v_notification_view)
        val page = home.supportFragmentManager.findFragmentByTag("NotificationSettingFragment") as NotificationsFragment
        // The settings list is expected to hold five toggle rows.
        assertEquals(5, page.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }
}
