package start

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import app.article.ArticleDetailFragment
import app.home.feed.NewsVideoFragment
import app.offer2.PipaAnalytics
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer

/** Lets the app's background work report back: runs the main looper until [done] holds, for at most [ms]. */
fun awaitMain(ms: Long = 15000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        if (done()) return true
        Thread.sleep(50)
    }
    return false
}

/** Starts the backend stand-in on a free port and points the app at it (the news.backend setting). */
fun startStandIn(): BackendServer = BackendServer.start(0).also { System.setProperty("news.backend", it.baseUrl()) }

fun stopStandIn(server: BackendServer) {
    server.stop()
    System.clearProperty("news.backend")
}

/** A fresh process's paywall rules clock: PipaAnalytics keeps it statically between test classes. */
fun resetRulesClock() {
    PipaAnalytics.lastEventTime = 0
    PipaAnalytics.startTime = 0
}

/**
 * The host's part of startActivityForResult, which Robolectric leaves undone: starts the activity that [from]
 * asked for last (as the package manager resolves it), answers its request first while it waits on one, and
 * hands its result back.
 */
fun answerRequest(from: Activity) {
    val request = shadowOf(from).nextStartedActivityForResult ?: return
    val name = from.packageManager.resolveActivity(request.intent, 0)!!.activityInfo.name
    val started = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), Intent(request.intent)).setup().get()
    if (!started.isFinishing) answerRequest(started)
    awaitMain { started.isFinishing }
    shadowOf(from).receiveResult(request.intent, shadowOf(started).resultCode, shadowOf(started).resultIntent)
}

/** A finger's drag up [list], laid out at the screen's size: a first move starts the drag, the next goes past its end; held, then let go (no fling). */
fun dragToEnd(list: RecyclerView) {
    val screen = list.resources.displayMetrics
    list.measure(MeasureSpec.makeMeasureSpec(screen.widthPixels, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(screen.heightPixels, MeasureSpec.EXACTLY))
    list.layout(0, 0, screen.widthPixels, screen.heightPixels)
    val t = SystemClock.uptimeMillis()
    val x = screen.widthPixels / 2f
    for ((time, action, y) in listOf(Triple(0L, MotionEvent.ACTION_DOWN, 1000f), Triple(20L, MotionEvent.ACTION_MOVE, 900f), Triple(50L, MotionEvent.ACTION_MOVE, -99000f),
            Triple(500L, MotionEvent.ACTION_MOVE, -99000f), Triple(1000L, MotionEvent.ACTION_UP, -99000f)))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + time, action, x, y, 0))
}

/** Taps the News tab's first card; returns the article page once its rows are shown. */
fun openFirstPost(home: HomeActivity): ArticleDetailFragment {
    var top: NewsVideoFragment? = null
    assertTrue(awaitMain { top = home.mHomeNewsFragment.childFragmentManager.fragments.filterIsInstance<NewsVideoFragment>().firstOrNull(); top?.recyclerView?.getChildAt(0) != null })
    top!!.recyclerView.getChildAt(0).performClick()
    awaitMain { true }
    val page = home.supportFragmentManager.findFragmentByTag("ArticleDetailFragment") as ArticleDetailFragment
    assertTrue(awaitMain { page.articleContentAdapter.itemCount > 0 && page.postDetailsResult.post?.post?.id == page.articleId })
    return page
}
