package app.article

import start.stopStandIn
import start.startStandIn
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import start.awaitMain
import start.openFirstPost
import stubs.backend.BackendServer

/** The article page's own controls against the backend stand-in: the end-of-article share, the photo gallery (open and closed again), a related post. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class ArticleControlsTest {
    companion object {
        private lateinit var server: BackendServer

        // the gallery's animator asks its activity for the display, which Robolectric gives only to such contexts
        @JvmStatic @BeforeClass fun startBackend() { server = startStandIn(); System.setProperty("robolectric.createActivityContexts", "true") }

        @JvmStatic @AfterClass fun stopBackend() { stopStandIn(server); System.clearProperty("robolectric.createActivityContexts") }
    }

    @Test
    fun endShareGalleryAndRelatedPost() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val page = openFirstPost(home)
        val list = page.recyclerView
        // all rows drawn, the related posts (which come later) among them
        assertTrue(awaitMain {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 20000)
            list.findViewById<RecyclerView>(R.id.nested_recycler)?.childCount ?: 0 > 0
        })
        // the share button under the article shares the post's address
        shadowOf(home).clearNextStartedActivities()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the buttons take no taps in the device's first second (DebouncedClickListener)
        list.findViewById<View>(R.id.bt_share_end).performClick()
        val shared = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(server.store().singlePost(page.articleId, server.baseUrl())!!.get("link").asString, shared.getStringExtra(Intent.EXTRA_TEXT))
        // an image opens the photo gallery: that picture on a dark background; its arrow closes it, leaving the article
        list.findViewById<View>(R.id.image_view).performClick()
        val root = page.requireView()
        val pager = root.findViewById<ViewPager>(R.id.photo_pager)
        assertEquals(View.VISIBLE, pager.visibility)
        assertEquals(View.VISIBLE, page.fullBackground.visibility)
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1000, 1000)
        val shown = page.photoAdapter!!.activeHolders[0].image
        assertTrue(awaitMain { root.viewTreeObserver.dispatchOnPreDraw(); shown.drawable != null })
        // a tap on the picture turns full screen on, the toolbar fading out, and a second tap off again
        for (full in listOf(true, false)) {
            shown.performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertEquals(full, home.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
            assertEquals(if (full) 0f else 1f, page.pagerToolBar.alpha)
        }
        page.pagerToolBar.children.filterIsInstance<ImageButton>().first().performClick()
        assertEquals(View.GONE, pager.visibility)
        assertEquals(View.INVISIBLE, page.fullBackground.visibility)
        assertEquals(0, pager.childCount)
        assertTrue(page.isResumed)
        // so does back
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        list.findViewById<View>(R.id.image_view).performClick()
        assertEquals(View.VISIBLE, pager.visibility)
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) home.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        assertEquals(View.GONE, pager.visibility)
        assertTrue(page.isResumed)
        // a related post opens its own page
        val related = list.findViewById<RecyclerView>(R.id.nested_recycler)
        val first = (related.adapter as ArticleAdapter2).getItem(0)
        related.getChildAt(0).performClick()
        assertTrue(awaitMain { (home.supportFragmentManager.findFragmentByTag("ArticleDetailFragment") as ArticleDetailFragment).articleId == first.id })
    }
}
