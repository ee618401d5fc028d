/*
 * Robolectric tests that open an article from HomeActivity with openFirstPost and check its
 * content and text size, its comment pages (reached from category and news cards and from the
 * article), bookmark and like, and its video row. A BackendServer is shared by the class, and
 * expected data is read from server.store() through singlePost, commentCounts, counts and login.
 * Many checks measure and lay out a RecyclerView inside awaitMain on every pass, so rows bound
 * after data arrive are seen. Taps on debounced buttons come after one second of main-looper time.
 */
package app.article

import start.stopStandIn
import start.startStandIn
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.features.setting.SettingPageActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.player.PlayerViewModel
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import androidx.appcompat.app.AlertDialog
import androidx.room.RoomDatabase
import app.core.AppComponent
import app.home.feed.NewsVideoFragment
import com.google.gson.JsonObject
import com.lorlevex.news.MainApplication
import com.lorlevex.news.R
import com.lorlevex.news.features.category.ViewItem
import com.lorlevex.news.features.home.HomeActivity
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
import org.robolectric.shadows.ShadowDialog
import start.awaitMain
import start.openFirstPost
import stubs.backend.BackendServer

/** The article page over the tabs against the backend stand-in: its content, its comments (from a card and from the page), bookmark and like, its video. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class ArticlePageTest {
    /**
     * The server is started once for the class and stopped after its last test.
     */
    companion object {
        private lateinit var server: BackendServer

        @JvmStatic @BeforeClass fun startBackend() { server = startStandIn() }

        @JvmStatic @AfterClass fun stopBackend() { stopStandIn(server) }
    }

    /**
     * The ACTION_MAIN intent launches HomeActivity the way the launcher does.
     */
    private fun start(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()

    /** The texts of the article's rows as they are drawn. */
    private fun rowTexts(page: ArticleDetailFragment): List<String> = rowTexts(page.recyclerView)

    /**
     * Only direct TextView children count, and rows below the 6000-pixel layout height are never
     * laid out, so they are missed.
     */
    private fun rowTexts(list: RecyclerView): List<String> {
        list.measure(0, 0); list.layout(0, 0, 1000, 6000)
        return (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? TextView)?.text?.toString() }
    }

    @Test
    fun tappingAPostShowsItsTitleBodyAndMenu() {
        val page = openFirstPost(start())
        // singlePost returns null for an unknown id, and !! turns that into a test failure.
        val post = server.store().singlePost(page.articleId, server.baseUrl())!!
        // Each "p" block becomes the texts of its children joined together, with a missing text
        // read as empty; for example, children A, none, B give "AB". Empty paragraphs are dropped.
        val body = post.getAsJsonArray("content").map { it.asJsonObject }.filter { it.get("type").asString == "p" }
            .map { p -> p.getAsJsonArray("children").joinToString("") { it.asJsonObject.get("text")?.asString ?: "" } }.filter { it.isNotEmpty() }
        val rows = rowTexts(page)
        assertEquals(post.get("title").asString, rows.first())
        // containsAll ignores order and any extra rows, such as images or related posts.
        assertTrue(rows.containsAll(body))
        val menu = page.toolbar.menu
        assertTrue(listOf(R.id.action_bookmark, R.id.action_share_article, R.id.action_text_size).all { menu.findItem(it) != null })
        // text size: the third choice, confirmed, is kept and applied to the rows
        menu.performIdentifierAction(R.id.action_text_size, 0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The third choice is index 2, and performItemClick passes that view, position and id as a
        // real tap would.
        dialog.listView.let { it.performItemClick(it.adapter.getView(2, null, it), 2, 2) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the third choice stores 22 under text_size, and the adapter then uses the
        // same value.
        assertTrue(awaitMain { page.sharedPrefs.prefs.getInt("text_size", 0) == 22 })
        assertEquals(22f, page.articleContentAdapter.textSize)
    }

    @Test
    fun aCategoryCardsCommentButtonOpensItsCommentPageWithItsCount() {
        val home = start()
        home.mBottomNavigationView.selectedItemId = R.id.navigation_documentary
        val list = home.mHomeDocumentaryFragment.recyclerView
        var position = -1
        assertTrue(awaitMain {
            list.measure(0, 0); list.layout(0, 0, 800, 8000)
            // position stays -1 until a laid-out card with a comment button exists, and it then
            // holds that card's adapter position.
            position = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.comment_button) != null }?.let { list.getChildAdapterPosition(it) } ?: -1; position >= 0
        })
        val post = (list.adapter as app.category.CategoryAdapter).currentList[position] as ViewItem
        // commentCounts answers with an array, and its first entry holds this post's count.
        val count = server.store().commentCounts(listOf("${post.id}"), server.baseUrl()).asJsonArray[0].asJsonObject.get("count").asInt
        assertTrue(count > 0)
        // the card as the list shows it once the posts' comment counts have come
        var card: View? = null
        assertTrue(awaitMain {
            list.measure(0, 0); list.layout(0, 0, 800, 8000)
            card = list.findViewHolderForAdapterPosition(position)?.itemView
            // The card is looked up again on each pass because the count text changes only once
            // the counts arrive.
            card?.findViewById<TextView>(R.id.comment_count)?.text?.toString() == home.getString(R.string.comment_count, "$count")
        })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the buttons take no taps in the device's first second (DebouncedClickListener)
        card!!.findViewById<View>(R.id.comment_button).performClick()
        awaitMain { true }
        val comments = home.supportFragmentManager.findFragmentByTag("CategoryPageFragment") as ArticleDetailFragment2
        // getQuantityString picks the plural form for the count, so the header must match it for 1
        // and for many alike.
        assertEquals(home.resources.getQuantityString(R.plurals.comment_count, count, count), comments.commentCountView.text.toString())
        var loaded: String? = null
        // lastLoadedUrl comes from Robolectric's WebView shadow and stays null until the page
        // starts a load.
        assertTrue(awaitMain { loaded = shadowOf(comments.webView).lastLoadedUrl; loaded != null })
        // The trailing & stops a longer id that shares this one's leading digits, such as 123 for
        // 12, from matching.
        assertTrue(loaded!!.contains("url_id=${post.id}&"))
        assertEquals(post.title, comments.titleView.text.toString())
        // the stand-in's page at that address lists the post's comments
        val served = java.net.URL(server.baseUrl() + "/" + loaded!!.removePrefix("https://")).readText()
        // split yields one more piece than there are tags; for example, 3 list items give 4
        // pieces, hence the minus one.
        assertEquals(count, served.split("<li>").size - 1)
    }

    @Test
    fun aNewsCardsCommentCountOpensItsCommentsWithTheirCount() {
        val home = start()
        var top: NewsVideoFragment? = null
        // The NewsVideoFragment is a child of the news tab, and the check waits for both it and
        // its first row's comment view.
        assertTrue(awaitMain { top = home.mHomeNewsFragment.childFragmentManager.fragments.filterIsInstance<NewsVideoFragment>().firstOrNull(); top?.recyclerView?.getChildAt(0)?.findViewById<View>(R.id.comment) != null })
        val post = top!!.newsTopAdapter.currentList.first().articles.first().rawPost
        val count = server.store().commentCounts(listOf("${post.id}"), server.baseUrl()).asJsonArray[0].asJsonObject.get("count").asInt
        assertTrue(count > 0)
        // the card as the list shows it once the posts' counts are stored
        assertTrue(awaitMain { top!!.newsTopAdapter.currentList.first().articles.first().postCount.commentCount == count })
        top!!.recyclerView.getChildAt(0).findViewById<View>(R.id.comment).performClick()
        awaitMain { true }
        val comments = home.supportFragmentManager.findFragmentByTag("CategoryPageFragment") as ArticleDetailFragment2
        assertEquals(home.resources.getQuantityString(R.plurals.comment_count, count, count), comments.commentCountView.text.toString())
        // its guidelines link opens the commenting policies page with the stand-in's text
        comments.guidelinesView.performClick()
        // Robolectric only records started activities, so the recorded intent is used to build
        // SettingPageActivity here.
        val policies = Robolectric.buildActivity(SettingPageActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals("Commenting Policies and Regulations", policies.findViewById<TextView>(R.id.article_title).text.toString())
        assertTrue(awaitMain { rowTexts(policies.findViewById(R.id.list)).any { it.startsWith("Keep comments on the topic") } })
        // its close icon closes it
        comments.requireView().findViewById<Toolbar>(R.id.toolbar).children.filterIsInstance<ImageButton>().single().performClick()
        awaitMain { true }
        assertTrue(home.supportFragmentManager.findFragmentByTag("CategoryPageFragment") == null)
    }

    @Test
    fun bookmarkReachesTheDatabaseAndLikeTheStandIn() {
        val home = start()
        // Logging in through the store yields a token the server accepts for the like request.
        val token = server.store().login(JsonObject().apply { addProperty("email", "test@example.com"); addProperty("password", "secret123") })
            .getAsJsonObject("data").get("token").asString
        // the account's token as signing in stores it
        val component = (RuntimeEnvironment.getApplication() as MainApplication).generatedComponent() as AppComponent
        (component.postDatabaseProvider.get() as RoomDatabase).openHelper.writableDatabase
            .execSQL("UPDATE accounts SET auth_token = ? WHERE active = 1", arrayOf(token))
        val page = openFirstPost(home)
        page.toolbar.menu.performIdentifierAction(R.id.action_bookmark, 0)
        assertTrue(awaitMain { page.isBookmarked })
        page.btLike.performClick()
        // counts is polled until the server reports mylike as 1 for this token.
        assertTrue(awaitMain { server.store().counts("like", "${page.articleId}", token, "").getAsJsonArray("data")[0].asJsonObject.get("mylike").asInt == 1 })
        // both states show in their own colour
        fun colour(d: Drawable?) = (d as GradientDrawable).color!!.defaultColor
        fun drawn(id: Int) = colour(ContextCompat.getDrawable(home, id))
        assertTrue(awaitMain { colour(page.btLike.drawable) == drawn(R.drawable.ic_thumb_up_black_24dp) })
        // Each pair of inequality checks shows that the two states' drawables differ in colour, so
        // the colour comparisons can tell the states apart.
        assertTrue(drawn(R.drawable.ic_thumb_up_black_24dp) != drawn(R.drawable.ic_thumb_up_outlined))
        assertEquals(drawn(R.drawable.ic_saved_24dp), colour(page.commentButton.drawable))
        assertTrue(drawn(R.drawable.ic_saved_24dp) != drawn(R.drawable.ic_save_outlined_24dp))
        assertEquals(drawn(R.drawable.ic_bookmarked), colour(page.toolbar.menu.findItem(R.id.action_bookmark).icon))
        assertTrue(drawn(R.drawable.ic_bookmarked) != drawn(R.drawable.ic_bookmark))
    }

    @Test
    fun theCommentCountOpensTheArticlesComments() {
        val page = openFirstPost(start())
        val count = server.store().commentCounts(listOf("${page.articleId}"), server.baseUrl()).asJsonArray[0].asJsonObject.get("count").asInt
        assertTrue(count > 0)
        // The trailing space stops a count of 1 from matching text such as "12 comments".
        assertTrue(awaitMain { page.commentTextView.text.startsWith("$count ") })
        page.commentTextView.performClick()
        awaitMain { true }
        // The comments page is a child fragment of the article, and exactly one must exist.
        val comments = page.childFragmentManager.fragments.filterIsInstance<CommentFragment>().single()
        assertEquals(page.resources.getQuantityString(R.plurals.comments_count, count, count), comments.countView.text.toString())
        var loaded: String? = null
        assertTrue(awaitMain { loaded = shadowOf(comments.webView).lastLoadedUrl; loaded != null })
        // the stand-in's page at that address lists the post's comments
        val served = java.net.URL(server.baseUrl() + "/" + loaded!!.removePrefix("https://")).readText()
        assertEquals(count, served.split("<li>").size - 1)
        // its close button leaves the article
        comments.requireView().findViewById<View>(R.id.error_action_button).performClick()
        awaitMain { true }
        assertTrue(page.childFragmentManager.fragments.none { it is CommentFragment } && page.isResumed)
        // so does the back key
        page.commentTextView.performClick()
        awaitMain { true }
        assertTrue(page.childFragmentManager.fragments.any { it is CommentFragment })
        // Both ACTION_DOWN and ACTION_UP are sent so that the activity sees a full back key press.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) page.requireActivity().dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        awaitMain { true }
        assertTrue(page.childFragmentManager.fragments.none { it is CommentFragment } && page.isResumed)
    }

    @Test
    fun aVideoPostsVideoPlaysInTheAppsPlayerWhenTapped() {
        val home = start()
        val page = openFirstPost(home)
        // The test needs a post that has a video, so an empty featured_video_url fails at once.
        val video = server.store().singlePost(page.articleId, server.baseUrl())!!.get("featured_video_url").asString
        assertTrue(video.isNotEmpty())
        val list = page.recyclerView
        // Exact specs of 1000 by 20000 lay out every row, so the video row exists as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 20000)
        // single() requires exactly one OfferPlayerViewHolder among the laid-out rows.
        val row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<OfferPlayerViewHolder>().single()
        assertEquals(View.VISIBLE, row.overlayView.visibility)
        // its still image, the picture the stand-in keeps beside the playlist, where the row looks for it
        assertEquals("image/png", java.net.URL(row.currentPost!!.imageUrl()).openConnection().contentType)
        // Pre-draw is dispatched on each pass until the thumbnail has a drawable.
        assertTrue(awaitMain { list.viewTreeObserver.dispatchOnPreDraw(); row.thumbnailView.drawable != null })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the buttons take no taps in the device's first second (DebouncedClickListener)
        row.thumbnailView.performClick()
        // The player is read from the activity-scoped PlayerViewModel, so the row must use this
        // same instance.
        val player = ViewModelProvider(home)[PlayerViewModel::class.java].player!!
        // Playback is confirmed by the current item's URI matching the post's video URL while
        // playWhenReady is set.
        assertTrue(awaitMain { player.currentMediaItem?.localConfiguration?.uri.toString() == video && player.playWhenReady })
        assertTrue(row.playerView.player === player)
    }
}
