/*
 * Bridges DownloadManager events to DownloadViewModel, forwarding only the events for the item the
 * view model is currently tracking.
 */
package app.download

import android.app.Application
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import com.alsavio.custom.download.MyDownloadService

class DownloadStateListener(
    private val application: Application,
    private val viewModel: DownloadViewModel,
) : DownloadManager.Listener {
    /**
     * Once the manager has loaded its index, any unfinished downloads are resumed through the
     * service in the foreground.
     */
    override fun onInitialized(downloadManager: DownloadManager) {
        if (downloadManager.currentDownloads.isNotEmpty()) {
            DownloadService.sendResumeDownloads(
                application,
                MyDownloadService::class.java,
                /* foreground= */ true
            )
        }
    }

    override fun onDownloadChanged(
        downloadManager: DownloadManager,
        download: Download,
        finalException: Exception?
    ) {
        val id = download.request.id
        // Events for other downloads are dropped; when no item is tracked, the null media id
        // matches no request id.
        if (id != viewModel.currentDownloadLiveData.value.value?.mediaId) return
        DownloadViewModel.onDownloadStateChanged(
            viewModel = viewModel,
            download = download,
            isAutoResume = true,
        )
    }

    /**
     * Removal is forwarded with isAutoResume false, unlike ordinary state changes.
     */
    override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
        val id = download.request.id
        if (id != viewModel.currentDownloadLiveData.value.value?.mediaId) return
        DownloadViewModel.onDownloadStateChanged(
            viewModel = viewModel,
            download = download,
            isAutoResume = false,
        )
    }
}
