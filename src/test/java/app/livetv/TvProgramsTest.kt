/*
 * Robolectric UI tests of the home activity's TV channel pages, the News tab's Shows and DortaDex
 * pages, the program pages and the live alert. Each test compares what a screen shows with what
 * the BackendServer's store returns for the same data. The server is started once per class and
 * shared by every test, while each test builds a fresh HomeActivity. The helpers navigate step by
 * step: newsPage selects a pager page, rows lays out a RecyclerView so its children exist, and top
 * reads whichever fragment is in the container. Every check polls with awaitMain, because data
 * arrives asynchronously.
 */
package app.livetv

import start.resetRulesClock
import start.stopStandIn
import start.startStandIn
import app.dortadex.ui.DortaDexFragment
import app.dortadex.ui.PostItem
import app.livevideo.LiveVideoFragment
import app.livevideo.LiveViewModel
import app.programs.ChannelProgramFragment
import app.programs.HeaderViewHolder
import app.programs.HomeProgramsViewSection
import app.programs.HomeShowsFragment
import app.programs.ProgramDetailTopUiState
import app.programs.ProgramViewItem
import app.programs.ProgramsListFragment
import app.remote.Success
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View.MeasureSpec
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper
import com.google.gson.JsonObject
import com.lorlevex.news.R
import com.lorlevex.news.features.category.ViewItem
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.response.RawNetworkLiveStream
import com.lorlevex.news.server.response.ntd.GetProgramDetailsResponse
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
import stubs.backend.BackendServer

/** TV channels tab, the News tab's shows, program and DortaDex pages, and the live video screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class TvProgramsTest {
    companion object {
        private lateinit var server: BackendServer

        @JvmStatic @BeforeClass fun startBackend() { server = startStandIn() }

        // The paywall rules are fetched at most hourly per process; a later class's start fetches them afresh.
        @JvmStatic @AfterClass fun stopBackend() { stopStandIn(server); resetRulesClock() }
    }

    /**
     * This getter reads baseUrl() on each use and passes it to the store methods that take a base
     * URL.
     */
    private val base get() = server.baseUrl()

    /**
     * setup() takes the activity through create, start and resume, so every test starts from a
     * new, resumed HomeActivity.
     */
    private fun start(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * The !! fails the test at once if the store returned null; otherwise this maps each element
     * of the array under key to its "title" string.
     */
    private fun titles(o: JsonObject?, key: String) = o!!.getAsJsonArray(key).map { it.asJsonObject.get("title").asString }

    /** The News tab's pager page of the menu item named [name]. */
    private fun newsPage(home: HomeActivity, name: String): androidx.fragment.app.Fragment? {
        val news = home.mHomeNewsFragment
        // A null adapter counts as 0 pages, so the wait continues until the pager reports at least
        // two pages.
        assertTrue(awaitMain { (news.viewPager.adapter?.count ?: 0) > 1 })
        // first throws if no page has this title, which fails the test with that exception.
        val position = (0 until news.viewPager.adapter!!.count).first { news.viewPager.adapter!!.getPageTitle(it) == name }
        news.viewPager.currentItem = position
        // This wait is not asserted, so the return may be null; the callers' casts then fail.
        awaitMain { news.pagerAdapter.getFragment(position) != null }
        return news.pagerAdapter.getFragment(position)
    }

    /** The list's row views once it is laid out (a test window has no size). */
    private fun rows(list: androidx.recyclerview.widget.RecyclerView): List<android.view.View> {
        // measure(0, 0) gives both dimensions an unspecified spec. The 800×8000 layout makes
        // RecyclerView attach views only for the rows that fit in that box.
        list.measure(0, 0); list.layout(0, 0, 800, 8000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Tests use this to follow navigation: after a click, the new screen is whichever fragment
     * holds R.id.container.
     */
    private fun top(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.container)

    /** The Shows page's programs row: its list of shows, once they have come. */
    private fun programsRow(home: HomeActivity): androidx.recyclerview.widget.RecyclerView {
        val shows = newsPage(home, "Shows") as HomeShowsFragment
        // The cast throws if any list item is not a HomeProgramsViewSection. The wait ends once
        // some section list is non-empty.
        assertTrue(awaitMain { shows.topShowsPostsListAdapter.currentList.any { (it as HomeProgramsViewSection).sections.isNotEmpty() } })
        // The first HeaderViewHolder among the laid-out rows owns the nested recycler_view
        // returned as the programs row.
        val header = rows(shows.recyclerView).map { shows.recyclerView.getChildViewHolder(it) }.filterIsInstance<HeaderViewHolder>().first()
        return header.itemView.findViewById(R.id.recycler_view)
    }

    @Test
    fun tvTabShowsAPagePerChannelWithItsSchedule() {
        val home = start()
        // Setting selectedItemId goes through the bottom navigation's selection handling, just as
        // a tap would.
        home.mBottomNavigationView.selectedItemId = R.id.navigation_tv_channel
        val tv = home.mHomeTVChannelFragment as ChannelsFragment
        val channels = server.store().channels(base).getAsJsonArray("channels").map { it.asJsonObject.get("channel_name").asString }
        assertTrue(awaitMain { tv.tabLayout.tabCount == channels.size })
        // The counts are checked first, then the exact order: tab i must carry channel i's
        // channel_name.
        assertEquals(channels, (0 until tv.tabLayout.tabCount).map { tv.tabLayout.getTabAt(it)!!.text.toString() })
        // the first channel's page lists that channel's schedule
        val schedule = titles(server.store().schedule("ch1"), "timetable")
        // fragmentRefs holds references whose get() may be null before the page exists. The
        // schedule titles must equal ch1's "timetable" titles in order.
        assertTrue(awaitMain { (tv.adapter?.fragmentRefs?.get(0)?.get() as ChannelVideoFragment?)?.scheduleListAdapter?.currentList?.map { it.title } == schedule })
    }

    @Test
    fun aChannelsVideoShowsInPlaceOfItsStillImageAndTheNextChannelsTabPlaysItsOwnStream() {
        val home = start()
        // This test opens the tab by clicking the menu item view, not by setting selectedItemId.
        home.mBottomNavigationView.findViewById<android.view.View>(R.id.navigation_tv_channel).performClick()
        val tv = home.mHomeTVChannelFragment as ChannelsFragment
        // Each channel's first source "high" URL, in channel order, so streams[i] belongs to tab
        // i.
        val streams = server.store().channels(base).getAsJsonArray("channels").map { it.asJsonObject.getAsJsonArray("source")[0].asJsonObject.get("high").asString }
        // Passing the activity as the owner gives the activity-scoped PlayerViewModel.
        val player = ViewModelProvider(home)[app.player.PlayerViewModel::class.java]
        fun page(i: Int) = tv.adapter?.fragmentRefs?.get(i)?.get()?.view
        // isShown requires the view and all its ancestors to be visible; a page that does not
        // exist yet compares as false through == true.
        fun playing(i: Int) = page(i)?.let { it.findViewById<android.view.View>(R.id.top_player_video_view).isShown && !it.findViewById<android.view.View>(R.id.top_thumbnail).isShown } == true
        // the first channel plays as soon as its page shows, its video in place of its still image (its stream with the player's parameters)
        fun stream() = player.player?.currentMediaItem?.localConfiguration?.uri.toString()
        // The "&" requires the channel URL to be followed by appended query parameters; for
        // example, streams[0] + "&x=1" passes, but streams[0] alone does not.
        assertTrue(awaitMain { stream().startsWith(streams[0] + "&") && playing(0) })
        // the second channel's tab
        tv.tabLayout.getTabAt(1)!!.view.performClick()
        // Each poll also advances the main looper by 100 ms so that delayed posts run. The loop
        // ends only when the second stream and page 1's video are both showing.
        assertTrue(awaitMain { org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); stream().startsWith(streams[1] + "&") && playing(1) })
    }

    @Test
    fun dortaDexPageListsItsCategorysPosts() {
        val page = newsPage(start(), "DortaDex") as DortaDexFragment
        // The expected titles are page 1 of termPosts(31752). They are compared in order with the
        // adapter's PostItem titles, after other item types are filtered out.
        val expected = titles(server.store().termPosts(31752, 1, base), "articles")
        assertTrue(awaitMain { page.categoryAdapter.currentList.filterIsInstance<PostItem>().map { it.title } == expected })
    }

    @Test
    fun showsPagesProgramsHeaderLeadsToTheProgramsListAProgramPageAndAnEpisode() {
        val home = start()
        val shows = newsPage(home, "Shows") as HomeShowsFragment
        // The expected titles are those of the articles in the first section from topShows; they
        // must match the first section's articles in the adapter's first HomeProgramsViewSection.
        val topShow = titles(server.store().topShows(base).getAsJsonArray("sections")[0].asJsonObject, "articles")
        assertTrue(awaitMain { shows.topShowsPostsListAdapter.currentList.filterIsInstance<HomeProgramsViewSection>().firstOrNull()?.sections?.firstOrNull()?.articles?.map { it.rawPost.title } == topShow })
        val more = titles(server.store().termPosts(6, 1, base), "articles")
        // containsAll allows the adapter to hold more items than page 1 of termPosts(6). The cast
        // throws if any item is not a ViewItem.
        assertTrue(awaitMain { shows.moreVideosAdapter.currentList.map { (it as ViewItem).title }.containsAll(more) })
        // the programs row's "more" header opens the programs list, a program there its page with its description
        val header = rows(shows.recyclerView).map { shows.recyclerView.getChildViewHolder(it) }.filterIsInstance<HeaderViewHolder>().first()
        header.moreButton.performClick()
        assertTrue(awaitMain { top(home) is ProgramsListFragment })
        val list = top(home) as ProgramsListFragment
        // The list may hold other items too; the wait is only for at least one ProgramViewItem.
        assertTrue(awaitMain { list.programs.any { it is ProgramViewItem } })
        // The rows that have a thumbnail view are program rows, and the first of them is clicked.
        rows(list.recyclerView).first { it.findViewById<android.view.View>(R.id.list_view_item_thumbnail) != null }.performClick()
        assertTrue(awaitMain { top(home) is ChannelProgramFragment })
        val program = top(home) as ChannelProgramFragment
        // The description check passes only if the first program row opens the program the store
        // keeps under 7001.
        val desc = server.store().program(7001, base).get("desc").asString
        // Loading or failed states keep the wait going; the check ends only on a Success whose
        // description equals the store's "desc".
        assertTrue(awaitMain { ((program.topAdapter.currentList.firstOrNull() as ProgramDetailTopUiState?)?.result as? Success<*>)?.let { (it.data as GetProgramDetailsResponse).description } == desc })
        // and, below, the program's full episodes; an episode opens its article
        val episodes = titles(server.store().termPosts(501, 1, base), "articles")
        // Items with empty titles are dropped before the in-order comparison with page 1 of
        // termPosts(501).
        assertTrue(awaitMain { program.fullEpisodesAdapter.currentList.map { (it as ViewItem).title }.filter { it.isNotEmpty() } == episodes })
        // This clicks the row itself, not its bookmark button, so an article opens instead of a
        // bookmark being saved.
        rows(program.requireView().findViewById(R.id.recycler_view)).first { it.findViewById<android.view.View>(R.id.bookmark_button) != null }.performClick()
        // A missing fragment or missing argument yields 0, which keeps the wait going until an
        // article id above 0 is set.
        assertTrue(awaitMain { (home.supportFragmentManager.findFragmentByTag("ArticleDetailFragment")?.arguments?.getLong("extra_article_id") ?: 0) > 0 })
    }

    @Test
    fun theProgramsRowFlungForwardStopsAtItsNextPage() {
        val pager = programsRow(start())
        // Four items give at least two pages of two, so the row has a next page to stop at.
        assertTrue(awaitMain { (pager.adapter?.itemCount ?: 0) >= 4 })
        // two shows to a page, each half the screen wide
        val width = pager.resources.displayMetrics.widthPixels
        // The row is given the exact screen width and a height of 180 px, so each show is sized
        // from that width.
        pager.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(180, MeasureSpec.EXACTLY))
        pager.layout(0, 0, width, 180)
        // a light fling to the left
        pager.fling(1500, 0)
        // This advances looper time by 2 s so the fling and any snapping finish.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val layout = pager.layoutManager as LinearLayoutManager
        // Position 2 first visible with a left edge of 0 means the row came to rest exactly on the
        // second page, since with two shows per page, page two begins at item 2.
        assertEquals(listOf(2, 0), listOf(layout.findFirstVisibleItemPosition(), layout.findViewByPosition(2)?.left))
    }

    @Test
    fun anEpisodesBookmarkButtonOnAProgramPageSavesItsPost() {
        val home = start()
        // Clicks the first show in the programs row.
        rows(programsRow(home)).first().performClick()
        assertTrue(awaitMain { top(home) is ChannelProgramFragment })
        val program = top(home) as ChannelProgramFragment
        assertTrue(awaitMain { program.fullEpisodesAdapter.currentList.isNotEmpty() })
        // Unlike the other test, this clicks the bookmark button inside the episode row.
        rows(program.requireView().findViewById(R.id.recycler_view)).first { it.findViewById<android.view.View>(R.id.bookmark_button) != null }
            .findViewById<android.view.View>(R.id.bookmark_button).performClick()
        // The Room database is reached through the application's generated component; its writable
        // database allows a raw SQL query.
        val db = (((org.robolectric.RuntimeEnvironment.getApplication() as com.lorlevex.news.MainApplication).generatedComponent() as app.core.AppComponent)
            .postDatabaseProvider.get() as androidx.room.RoomDatabase).openHelper.writableDatabase
        val episodes = server.store().termPosts(501, 1, base).getAsJsonArray("articles").map { it.asJsonObject.get("id").asLong }
        // generateSequence stops at the first null, which comes when moveToNext returns false. use
        // closes the cursor after all postIds are read.
        fun saved() = db.query("SELECT postId FROM bookmarks WHERE isBookmarked = 1").use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList() }
        // Exactly one bookmark must exist, and its postId must be one of the episodes' ids.
        assertTrue(awaitMain { saved().size == 1 && saved()[0] in episodes })
    }

    @Test
    fun aShowInTheShowsPagesProgramsRowOpensItsProgramPage() {
        val home = start()
        val show = programsRow(home)
        assertTrue(awaitMain { rows(show).isNotEmpty() })
        rows(show).first().performClick()
        assertTrue(awaitMain { top(home) is ChannelProgramFragment })
        val desc = server.store().program(7001, base).get("desc").asString
        assertTrue(awaitMain { (((top(home) as ChannelProgramFragment).topAdapter.currentList.firstOrNull() as ProgramDetailTopUiState?)?.result as? Success<*>)?.let { (it.data as GetProgramDetailsResponse).description } == desc })
        // its long description shows trimmed; "more" shows it whole, the other control trims it again
        val about = rows((top(home) as ChannelProgramFragment).requireView().findViewById(R.id.recycler_view)).first()
        val summary = about.findViewById<android.widget.TextView>(R.id.summary_text)
        // comment_count acts as the "more" control and like_count as the control that trims again.
        val (more, less) = about.findViewById<android.view.View>(R.id.comment_count) to about.findViewById<android.view.View>(R.id.like_count)
        val limit = home.resources.getInteger(R.integer.single_home_description_length)
        // For example, with a limit of 100, the trimmed text must begin with the first 101
        // characters followed by "... ". The list then gives the control visibilities.
        fun shown() = listOf(summary.text.toString().startsWith(desc.take(limit + 1) + "... "), more.visibility, less.visibility)
        assertEquals(listOf(true, android.view.View.VISIBLE, android.view.View.GONE), shown())
        more.performClick()
        // After "more", the text must equal the full description exactly, "more" is gone and the
        // other control is visible.
        assertEquals(listOf(desc, android.view.View.GONE, android.view.View.VISIBLE), listOf(summary.text.toString(), more.visibility, less.visibility))
        less.performClick()
        assertEquals(listOf(true, android.view.View.VISIBLE, android.view.View.GONE), shown())
    }

    @Test
    fun theLiveAlertOpensTheLiveVideoPageWithItsTitleWhichFetchesTheLiveStream() {
        val home = start()
        // the live alert bar at the foot of the tabs
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        home.findViewById<android.view.View>(R.id.layout_live_alert).performClick()
        assertTrue(awaitMain { top(home) is LiveVideoFragment })
        val live = top(home) as LiveVideoFragment
        // The page's title must equal the main_share_msg string.
        assertEquals(home.getString(R.string.main_share_msg), live.requireView().findViewById<android.widget.TextView>(R.id.tv_title).text.toString())
        // The !! fails the test if liveState is null.
        val state = ViewModelProvider(live)[LiveViewModel::class.java].liveState!!
        // the stand-in's get_livestream answer arrives (a failed call posts null); its generated adapter reads no fields
        assertTrue(awaitMain { state.value is RawNetworkLiveStream })
    }
}
