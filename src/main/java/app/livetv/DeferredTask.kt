/*
 * Runs on a java.util.Timer thread and performs one of two deferred jobs, chosen by whichever
 * constructor built it. Kind 0 forces a schedule reload for a channel by switching to the main
 * thread inside the view model's scope. Kind 1 reads the download's current entry from the
 * download index and posts its rounded progress into the view model's live data.
 */
package app.livetv

import android.app.Application
import android.os.Looper

import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.offline.Download

import app.download.DownloadInfo
import app.download.DownloadViewModel
import app.player.internal.getDownloadManager


import java.util.TimerTask

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One TimerTask type covers two scheduled jobs. The constructor used sets kind and decides how
 * payload and target are read.
 */
internal class DeferredTask : TimerTask {
    // Selects which scheduled job run() performs
    val kind: Int
    /**
     * For kind 0, payload is the channel id and target the ScheduleViewModel; for kind 1 the roles
     * flip, with payload the DownloadViewModel and target the Download.
     */
    val payload: Any?
    val target: Any?

    constructor(target: ScheduleViewModel, channelId: String) {
        this.kind = 0
        this.target = target
        this.payload = channelId
    }

    constructor(viewModel: DownloadViewModel, download: Download) {
        this.kind = 1
        this.payload = viewModel
        this.target = download
    }


    override fun run() {
        when (kind) {
            0 -> {
                val viewModel = target as ScheduleViewModel
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    viewModel.loadChannel(payload as String, true)
                }
            }

            else -> {
                val viewModel = payload as DownloadViewModel
                val download =
                    getDownloadManager(viewModel.getApplication<Application>())
                        .downloadIndex.getDownload((target as Download).request.id)
                if (download != null) {
                    viewModel.downloadsLiveData.value.postValue(
                        DownloadInfo(
                            download.request.id,
                            download.percentDownloaded.roundToInt(),
                            download.state,
                            true
                        )
                    )
                }
            }
        }
    }
}
