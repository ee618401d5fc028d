package app.download.databinding

import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat

/**
 * View binding of layout download_options, bound by hand in DownloadOptionsDialogFragment: the
 * stop (cancel), resume and remove options, in that order.
 */
class DownloadOptionsBinding(
    val root: LinearLayoutCompat,
    val deleteOption: TextView,
    val cancelOption: TextView,
    val removeOption: TextView,
)
