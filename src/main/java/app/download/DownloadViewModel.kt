/*
 * Exposes the download state of one tracked media item to the UI. Setting currentDownloadLiveData
 * makes the mediator read that item's entry from the download index, while DownloadStateListener
 * forwards live manager events for the same item. Both paths end in onDownloadStateChanged, which
 * either starts a periodic DeferredTask while downloading or publishes a DownloadInfo. Observers
 * read mediatorLiveData, which drops consecutive equal values. The listener and the timer are torn
 * down in onCleared.
 */
package app.download

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.offline.Download
import app.livetv.DeferredTask
import app.player.internal.getDownloadManager
import java.util.Timer
import kotlin.math.roundToInt

class DownloadViewModel(application: Application) : AndroidViewModel(application) {
    val currentDownloadLiveData = lazy { MutableLiveData<MediaItem>() }
    @JvmField
    val downloadsLiveData = lazy { MediatorLiveData<DownloadInfo>() }

    val mediatorLiveData: LiveData<DownloadInfo> =
        downloadsLiveData.value.distinctUntilChanged()

    /**
     * Non-null only while a download is in progress; it is shared by the mediator source, the
     * listener path and onCleared.
     */
    var progressTimer: Timer? = null

    companion object {
        @JvmStatic
        fun onDownloadStateChanged(
            viewModel: DownloadViewModel,
            download: Download,
            isAutoResume: Boolean,
        ) {
            if (download.state == Download.STATE_DOWNLOADING) {
                // Started only once, so later DOWNLOADING events leave the running task holding
                // the Download from the first event.
                if (viewModel.progressTimer == null) {
                    // A non-daemon timer that runs the task immediately and then every 5000 ms.
                    viewModel.progressTimer = Timer(false).apply {
                        scheduleAtFixedRate(
                            DeferredTask(viewModel, download),
                            0,
                            5000L
                        )
                    }
                }
            } else {
                viewModel.progressTimer?.cancel()
                viewModel.progressTimer = null
                // Any state other than downloading stops the timer and publishes one snapshot; for
                // example, 42.6 percent is rounded to 43.
                viewModel.downloadsLiveData.value.value = DownloadInfo(
                    contentId = download.request.id,
                    progressLevel = download.percentDownloaded.roundToInt(),
                    downloadState = download.state,
                    isAutoResume = isAutoResume,
                )
            }
        }
    }

    private val downloadListener: DownloadStateListener

    init {
        val downloadManager =
            getDownloadManager(context = application)
        downloadListener = DownloadStateListener(
            application = application,
            viewModel = this,
        )

        // When the tracked item changes, its saved state is read from the download index. Items
        // with no entry publish "not downloaded", as MediaDownloadLoader does.
        downloadsLiveData.value.addSource(currentDownloadLiveData.value) { mediaItem ->
            progressTimer?.cancel()
            // Together with the cancel above, this stops progress polling for the previous item
            // before the new item is read.
            progressTimer = null
            val download = mediaItem?.let {
                getDownloadManager(context = application)
                    .downloadIndex
                    .getDownload(it.mediaId)
            }
            if (download != null) {
                onDownloadStateChanged(
                    viewModel = this@DownloadViewModel,
                    download = download,
                    isAutoResume = false,
                )
            }
            else downloadsLiveData.value.value = DownloadInfo(null, -1, 0, false)
        }

        // Registered after the source is added, so live events feed the same state function.
        downloadManager.addListener(downloadListener)
    }

    /**
     * Mirrors init: unregisters the listener and stops any running timer, so neither outlives the
     * view model.
     */
    override fun onCleared() {
        getDownloadManager(context = getApplication<Application>())
            .removeListener(downloadListener)
        progressTimer?.cancel()
        progressTimer = null
    }
}
