/*
 * Turns download state changes into user notifications with artwork. Each change first decodes the
 * MediaMetadata bundle stored in the request data. If its artwork URI is not yet cached, Glide
 * loads the bitmap, and ArtworkTarget stores it and calls back into showNotification; otherwise
 * the notification is shown at once. Only completed and failed downloads produce a notification.
 */
package app.download

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.LruCache
import androidx.media3.common.MediaMetadata
import androidx.media3.exoplayer.R
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import com.bumptech.glide.Glide
import com.alsavio.custom.download.MyDownloadService

class DownloadNotificationHelper2(context: MyDownloadService) : DownloadManager.Listener {
    private val context: Context
    /**
     * Holds up to four bitmaps, since LruCache counts entries when sizeOf is not overridden; the
     * least recently used artwork is evicted first.
     */
    val artworkCache: LruCache<Uri?, Bitmap> = LruCache(4)

    /**
     * Incremented for each notification shown, so every completed or failed download gets its own
     * notification instead of replacing the previous one.
     */
    private var notificationId = 2

    init {
        // Keeps the application context, so the helper does not hold on to the service itself.
        this.context = context.applicationContext
    }

    fun showNotification(download: Download, metadata: MediaMetadata) {
        val notification: Notification?
        when (download.state) {
            Download.STATE_COMPLETED -> {
                notification =
                    DownloadUtils.createNotification(
                        context,
                        metadata.artworkUri?.let { artworkCache[it] },
                        metadata.title.toString() + " • " + metadata.artist,
                        context.resources.getString(R.string.exo_download_completed)
                    )
            }

            Download.STATE_FAILED -> {
                notification =
                    DownloadUtils.createNotification(
                        context,
                        metadata.artworkUri?.let { artworkCache[it] },
                        metadata.title.toString() + " • " + metadata.artist,
                        context.resources.getString(R.string.exo_download_failed)
                    )
            }

            else -> {
                // Other states return before an id is taken, so the counter advances only for
                // notifications that are posted.
                return
            }
        }
        val notificationId = this.notificationId++
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (notification != null) {
            notificationManager.notify(notificationId, notification)
        } else {
            notificationManager.cancel(notificationId)
        }
    }

    override fun onDownloadChanged(
        downloadManager: DownloadManager,
        download: Download,
        finalException: Exception?
    ) {
        val serializedMetadata = download.request.data
        val parcel = android.os.Parcel.obtain()
        parcel.unmarshall(serializedMetadata, 0, serializedMetadata.size)
        // unmarshall leaves the position at the end of the data, so it must be reset before the
        // Bundle can be read.
        parcel.setDataPosition(0)
        val metadata =
            androidx.media3.common.MediaMetadata.fromBundle(
                android.os.Bundle.CREATOR.createFromParcel(parcel)
            )
        parcel.recycle()
        // Cached artwork or a missing URI skips Glide and notifies directly.
        if (metadata.artworkUri != null && artworkCache[metadata.artworkUri] == null) {
            Glide.with(context)
                .asBitmap()
                .load(metadata.artworkUri)
                .into(ArtworkTarget(this, metadata, download))
        } else {
            showNotification(download, metadata)
        }
    }
}
