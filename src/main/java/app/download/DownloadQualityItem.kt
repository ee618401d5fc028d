/*
 * One quality choice in the download sheet: a video format and its selection flag.
 */
package app.download

import androidx.media3.common.Format

data class DownloadQualityItem(
    val format: Format,
    val size: String,
    var isSelected: Boolean,
)
