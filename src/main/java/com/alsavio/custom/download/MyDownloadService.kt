/*
 * A media3 download service: the base class asks getDownloadManager for the manager it runs and
 * getForegroundNotification for each progress update, while a listener added to the manager posts
 * the done and failed notifications. Both the manager and the notification helper come from shared
 * converters.
 */
package com.alsavio.custom.download

import android.app.Notification
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadNotificationHelper
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Scheduler
import app.download.DownloadNotificationHelper2
import app.download.ProgressConverters
import app.download.StatusConverters
import com.lorlevex.news.R

/**
 * Runs the offline video downloads: the shared manager from ProgressConverters, its progress
 * notification on "download_channel" (id 1; the done/failed ones from DownloadNotificationHelper2
 * take ids from 2 on).
 */
class MyDownloadService : DownloadService(
    1,
    DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
    "download_channel",
    androidx.media3.exoplayer.R.string.exo_download_notification_channel_name,
    0
) {
    override fun getDownloadManager(): DownloadManager {
        // The cast throws if the converter resolves anything other than a DownloadManager.
        val manager = ProgressConverters.converter.resolve(this) as DownloadManager
        // A new listener is added on each call of this method.
        manager.addListener(DownloadNotificationHelper2(this))
        return manager
    }

    override fun getScheduler(): Scheduler? = null

    /**
     * notMetRequirements is passed on so the helper can show why downloads are waiting; the two
     * nulls leave out the content intent and message.
     */
    override fun getForegroundNotification(
        downloads: MutableList<Download>,
        notMetRequirements: Int
    ): Notification = (StatusConverters.converter.resolve(this) as DownloadNotificationHelper)
        .buildProgressNotification(this, R.drawable.ic_cloud_download, null, null, downloads, notMetRequirements)
}
