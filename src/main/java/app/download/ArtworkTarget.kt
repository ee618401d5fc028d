/*
 * Glide target that feeds loaded artwork into download notifications: the bitmap goes into the
 * helper's cache, then the notification for the download is shown.
 */
package app.download

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.media3.common.MediaMetadata
import androidx.media3.exoplayer.offline.Download
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ArtworkTarget(
    private val notificationHelper: DownloadNotificationHelper2,
    private val metadata: MediaMetadata,
    private val download: Download
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        notificationHelper.artworkCache.put(metadata.artworkUri, resource)
        // Runs after the put because showNotification looks the artwork up in that cache by URI.
        notificationHelper.showNotification(download, metadata)
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
