/*
 * Keeps the diff callback shared by the download list adapters and builds a download notification
 * on the "download_channel" channel.
 */
package app.download

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import app.article.DiffCallback
import com.lorlevex.news.R

internal object DownloadUtils {

    /**
     * One instance, reused by every MultiTypeListAdapter built for a DownloadDialogFragment.
     */
    internal val diffCallback = DiffCallback(16)

    fun createNotification(
        context: Context,
        thumbnail: Bitmap?,
        description: String?,
        title: String
    ): Notification {
        // With a null content intent, tapping the notification opens nothing, and auto-cancel
        // together with setOngoing(false) lets it be dismissed.
        val builder = NotificationCompat.Builder(context, "download_channel").apply {
            setSmallIcon(R.drawable.ic_cloud_download)
            setContentTitle(title)
            setContentIntent(null)
            setContentText(description)
            setLargeIcon(thumbnail)
            setOngoing(false)
            setShowWhen(true)
            setAutoCancel(true)
        }
        return builder.build()
    }
}
