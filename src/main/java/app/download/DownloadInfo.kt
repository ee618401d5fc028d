package app.download

import androidx.media3.exoplayer.offline.Download

/**
 * Download status record; contentId may be null and downloadState is a Download.STATE_* code.
 */
data class DownloadInfo(
    val contentId: String?,
    val progressLevel: Int,
    val downloadState: Int,
    val isAutoResume: Boolean
) {
    /** A finished download; an unfinished one is offered the quality picker again. */
    val isDownloaded: Boolean get() = downloadState == Download.STATE_COMPLETED
}
