/*
 * Turns incoming push messages into saved posts and, during allowed hours, into system
 * notifications that open HomeActivity on that article. onMessageReceived first lets the Braze
 * handler take the message. It then reads the post fields from the data map, queues a SavePostTask
 * on the repository executor and decides whether to call showArticleNotification. That method
 * either posts the notification with the bundled large icon or hands the builder and
 * NotificationManager to an ImageTarget that Glide fills. onNewToken resets two upload flags and
 * passes the new token to AppUtils.uploadFcmToken.
 */
package com.lorlevex.news.fcm

import app.account3.AccountRepository
import app.account3.PostRepository
import repository.SavePostTask
import push.BaseMessagingService
import app.image2.ImageTarget
import app.remote.DeviceService
import app.util2.AppUtils
import android.app.NotificationManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.text.format.Time
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.braze.push.BrazeFirebaseMessagingService
import com.bumptech.glide.Glide
import com.google.firebase.messaging.RemoteMessage
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import app.core.PrefsWriter
import logging.Logger2
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class MyFirebaseMessagingService : BaseMessagingService() {
    @Inject
    lateinit var postRepository: PostRepository

    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var sharedPrefs: PrefsWriter

    @Inject
    lateinit var aiTestWebService: DeviceService

    fun showArticleNotification(articleId: Long, title: String, imageUrl: String?) {
        var articleId2 = articleId
        val largeIconBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_epoch_times_large)
        val bigTextStyle = NotificationCompat.BigTextStyle().bigText(title)
        bigTextStyle.setSummaryText("")
        val notiBuilder = NotificationCompat.Builder(this, this.getPackageName())
        notiBuilder.setSmallIcon(R.drawable.ic_notification)
        notiBuilder.setContentTitle(title)
        notiBuilder.setStyle(bigTextStyle)
        notiBuilder.setAutoCancel(true)
        val notiIntent = Intent(this, HomeActivity::class.java)
        // These extras travel to HomeActivity through the PendingIntent, and the post type is
        // always -1 on this path.
        notiIntent.putExtra("extra_article_id", articleId2)
        notiIntent.putExtra("extra_post_type", -1)
        notiIntent.putExtra("extra_clear_notif", true)
        notiIntent.putExtra("referrer", "notification")
        val taskStackBuilder = TaskStackBuilder.create(this)
        // With the parent stack added, Back from the opened screen follows the declared parent
        // activities.
        taskStackBuilder.addNextIntentWithParentStack(notiIntent)
        // The request code is the current time cast to Int, so successive notifications get
        // distinct PendingIntents, each with its own extras.
        notiBuilder.setContentIntent(taskStackBuilder.getPendingIntent(System.currentTimeMillis().toInt(), 134217728))
        val nm = getSystemService("notification") as NotificationManager
        if (!TextUtils.isEmpty(imageUrl)) {
            // the large icon is set once the image has loaded
            Glide.with(this).asBitmap().load(imageUrl).into(ImageTarget(0, notiBuilder, nm))
            return
        }
        notiBuilder.setLargeIcon(largeIconBitmap)
        // The fixed id of 1 means each image-less notification replaces the previous one instead
        // of stacking.
        nm.notify(1, notiBuilder.build())
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessage.notification
        // Messages the Braze handler recognises are handled there and skipped here.
        if (BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, remoteMessage)) {
            return
        }
        val data = remoteMessage.data
        // Only messages carrying a postId are treated as posts; all others are just logged.
        if (data["postId"] != null) {
            try {
                val articleId = data["postId"]!!.toLong()
                val title = data["title"]
                val publishDateStr = data["publishDate"]
                val publishDate: Long = if (publishDateStr != null) {
                    publishDateStr.toLong()
                } else {
                    Date().getTime()
                }
                val authorName = data["author"]
                val url = data["url"]
                val imageUrl = data["image"]
                val important = data["important"]
                // A missing important gives 0, and a non-integer value such as "yes" gives null;
                // both count as not important.
                val importance: Int? = if (important != null) {
                    important.toIntOrNull()
                } else {
                    0
                }
                // The post is queued for saving before the hour check, so it is stored even when
                // no notification is shown.
                postRepository.executor.execute(SavePostTask(authorName, articleId, title, publishDate, postRepository))
                val locale = Locale.US
                Logger2.log("FcmNotification", String.format(locale, "MessageId:%s sent:%d ;  Got post:%d date:%s %s", remoteMessage.getMessageId(), remoteMessage.getSentTime(), articleId, publishDateStr, url))
                var canNotify = false
                // The hour is read in the device's current time zone, 0 to 23, and 22 is included:
                // a post at 22:45 notifies, while one at 23:10 only notifies when importance is 1.
                val timeNow = Time(Time.getCurrentTimezone())
                timeNow.setToNow()
                // important posts are shown at any hour, others only between 8 and 22
                if (importance == 1 || (timeNow.hour >= 8 && timeNow.hour <= 22)) {
                    canNotify = true
                } else {
                    canNotify = false
                }
                if (canNotify) {
                    showArticleNotification(articleId, title ?: "", imageUrl)
                    return
                }
                return
            } catch (e: NumberFormatException) {
                // A non-numeric postId or publishDate both land here, and because both parses run
                // before the task is queued, nothing is saved or shown.
                val locale = Locale.US
                Logger2.log("FcmNotification", String.format(locale, "MessageId:%s sent:%d ;  Got post: but failed parse publishDate ", remoteMessage.getMessageId(), remoteMessage.getSentTime()))
                return
            }
        } else {
            val locale = Locale.US
            Logger2.log("FcmNotification", String.format(locale, "MessageId:%s sent:%d ; others has payload", remoteMessage.getMessageId(), remoteMessage.getSentTime()))
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Both flags are cleared before the upload so that the stored state marks this token as
        // not yet uploaded.
        sharedPrefs.saveBoolean("fcm_token_uploaded_v2", false)
        sharedPrefs.saveBoolean("fcm_token_adjust_uploaded", false)
        AppUtils.uploadFcmToken(this.aiTestWebService, this.accountRepository.getDefaultName(), this.getApplicationContext(), token, this.sharedPrefs)
    }
}
