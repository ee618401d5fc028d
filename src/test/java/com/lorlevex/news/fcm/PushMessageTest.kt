/*
 * Drives MyFirebaseMessagingService directly with a RemoteMessage carrying postId, title and
 * important data. It then checks what followed in three places: the posts table of the app's Room
 * database, the notifications held by the shadowed NotificationManager, and the HomeActivity built
 * from that notification's content intent. One BackendServer is started before the class's tests
 * and stopped after them. Each test gets a fresh service through receive.
 */
package com.lorlevex.news.fcm

import android.app.NotificationManager
import android.widget.TextView
import app.article.ArticleDetailFragment
import app.core.AppComponent
import com.google.firebase.messaging.RemoteMessage
import com.lorlevex.news.MainApplication
import com.lorlevex.news.db.PostDatabase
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
import start.awaitMain
import start.startStandIn
import start.stopStandIn
import stubs.backend.BackendServer

/** The push-message service as the system starts it: an article message is stored and shown, and its notification opens the article. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    companion object {
        /**
         * Shared by every test in the class; it is set in startBackend before any test runs, so
         * reading it earlier would throw for an uninitialized lateinit.
         */
        private lateinit var server: BackendServer

        @JvmStatic @BeforeClass fun startBackend() { server = startStandIn() }

        @JvmStatic @AfterClass fun stopBackend() { stopStandIn(server) }
    }

    private fun receive(postId: Long, title: String) {
        // Robolectric builds the service and runs onCreate, as the system would before delivering
        // a message.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("postId", "$postId").addData("title", title).addData("important", "1").build())
    }

    @Test
    fun articleMessageIsStoredAndShown() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        receive(4242, "Breaking story")
        val db = (app.generatedComponent() as AppComponent).postDatabaseProvider.get() as PostDatabase
        // The count comes from a cursor opened on the Room database, and exactly one row with id
        // 4242 must appear before the wait's limit.
        assertTrue(awaitMain { db.query("select count(*) from posts where id = 4242", null).use { it.moveToFirst(); it.getInt(0) } == 1 })
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // single() fails on zero or several notifications, and "android.title" is the key of
        // Notification.EXTRA_TITLE.
        assertEquals("Breaking story", shown.single().extras.getString("android.title"))
    }

    @Test
    fun tappingTheNotificationOpensItsArticleWhichStaysOpenOnceTheRulesArrive() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        receive(1008, "Sleep study: what the new data says")
        // savedIntents of the PendingIntent's shadow holds the intents it would launch, and last()
        // takes the final one, which is the one HomeActivity is started with.
        val tapped = shadowOf(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent).savedIntents.last()
        val home = Robolectric.buildActivity(HomeActivity::class.java, tapped).setup().get()
        var page: ArticleDetailFragment? = null
        // The page is kept in a var so the checks after the wait run against this same fragment
        // instance.
        assertTrue(awaitMain { page = home.supportFragmentManager.findFragmentByTag("ArticleDetailFragment") as ArticleDetailFragment?; page?.pipaRequested == true })
        // the rules run for this read (UiActionHandler 0), the page still over the tabs
        awaitMain(3000) { false }
        assertTrue(page!!.isResumed)
        val list = page!!.recyclerView
        // measure(0, 0) passes UNSPECIFIED specs, and the 1000 x 6000 layout bounds give the
        // RecyclerView room to create its first rows without a window.
        list.measure(0, 0); list.layout(0, 0, 1000, 6000)
        assertEquals("Sleep study: what the new data says", (list.getChildAt(0) as TextView).text.toString())
    }
}
