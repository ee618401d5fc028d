package com.lorlevex.news.fcm

import android.app.NotificationManager
import app.core.AppComponent
import com.google.firebase.messaging.RemoteMessage
import com.lorlevex.news.MainApplication
import com.lorlevex.news.db.PostDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.awaitMain

/** The push-message service as the system starts it: an article message is stored and shown. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    @Test
    fun articleMessageIsStoredAndShown() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("postId", "4242").addData("title", "Breaking story").addData("important", "1").build())
        val db = (app.generatedComponent() as AppComponent).postDatabaseProvider.get() as PostDatabase
        assertTrue(awaitMain { db.query("select count(*) from posts where id = 4242", null).use { it.moveToFirst(); it.getInt(0) } == 1 })
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals("Breaking story", shown.single().extras.getString("android.title"))
    }
}
