package app.ui.consent

import android.content.Context
import android.os.Parcel
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.offline.DownloadService
import app.callbacks.MultiCallback
import app.core.PrefsWriter
import app.download.DownloadDialogFragment
import app.remote.LogService
import com.alsavio.custom.download.MyDownloadService
import java.util.UUID

/**
 * One click handler shared by several screens. kind picks the branch and fixes how target, source
 * and extra are cast, so a mismatched argument fails with ClassCastException on click, not at
 * construction. Kinds other than 0 take the download branch.
 */
class MultiClickListener(
    val target: Any,
    val source: Any,
    val extra: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val prefs = target as PrefsWriter
                val preferences = prefs.prefs
                // Reuse the stored GDPR id, or create one when none is stored yet.
                var guid = preferences.getString("pref_gdpr_guid", "") ?: ""
                if (guid.isEmpty()) {
                    guid = UUID.randomUUID().toString()
                }
                // The id is stored before the lookup is sent, so a later click reuses the same id
                // even if the lookup fails. apply() writes asynchronously.
                prefs.prefs.edit().putString("pref_gdpr_guid", guid).apply()
                (source as LogService).lookup(guid).enqueue(MultiCallback(5, prefs, extra as ConsentDialog))
            }
            else -> {
                val dialog = target as DownloadDialogFragment
                val helper = dialog.downloadHelper
                val mediaItem = source as MediaItem
                val bundle = mediaItem.mediaMetadata.toBundle()
                // Serialize the bundle as the download request's custom data.
                val parcel = Parcel.obtain()
                bundle.writeToParcel(parcel, 0)
                val data = parcel.marshall()
                // marshall() returns its own byte array, so the parcel can be recycled before the
                // array is used.
                parcel.recycle()
                val downloadRequest = helper.getDownloadRequest(data)
                // The last argument is false, so the service is not started as a foreground
                // service.
                DownloadService.sendAddDownload(
                    extra as Context,
                    MyDownloadService::class.java,
                    downloadRequest,
                    false
                )
                // The dialog is dismissed only after the download request has been sent.
                dialog.dismiss()
            }
        }
    }
}
