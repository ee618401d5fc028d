/*
 * Runs downloadStateLoader on the main dispatcher, so each collected size reaches
 * onDownloadSizeChanged on the main thread.
 */
package app.download

import androidx.media3.common.I_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DownloadDialogFragment.downloadStateWatcher(swipeIndicator: I_2) = withContext(Dispatchers.Main) {
    downloadStateLoader(swipeIndicator)
}
