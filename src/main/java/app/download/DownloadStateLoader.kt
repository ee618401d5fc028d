/*
 * Collects the stored download size preference, reading DataStore on Dispatchers.IO, and hands
 * each value, which may be null, to onDownloadSizeChanged. It returns at once when no context is
 * attached.
 */
package app.download

import androidx.media3.common.I_2
import app.preferences.DOWNLOAD_SIZE_KEY
import app.preferences.dataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

internal suspend fun DownloadDialogFragment.downloadStateLoader(swipeIndicator: I_2) {
    context?.dataStore?.data
        ?.map { preferences -> preferences[DOWNLOAD_SIZE_KEY] }
        ?.flowOn(Dispatchers.IO)
        ?.collect { size -> onDownloadSizeChanged(size, swipeIndicator) }
}
