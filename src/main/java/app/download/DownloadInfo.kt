package app.download

/**
 * Download status record; contentId may be null and state is an integer code.
 */
internal data class DownloadInfo(
    val isDownloadExist: Boolean,
    val contentId: String?,
    val percentDownloaded: Int,
    val state: Int
)
