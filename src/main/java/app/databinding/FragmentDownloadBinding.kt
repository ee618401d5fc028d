/*
 * Inflates the download sheet layout into the given parent and collects its quality list, download
 * button and cancel button by id.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

/** View binding of layout fragment_download (the download quality sheet). */
class FragmentDownloadBinding(
    val root: View,
    val qualityList: RecyclerView,
    val downloadButton: Button,
    val cancelButton: Button,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentDownloadBinding {
            // When attachToParent is true, LayoutInflater returns the parent rather than the
            // inflated layout, so root becomes the parent and the lookups below search the
            // parent's whole tree.
            val root = inflater.inflate(R.layout.fragment_download, parent, attachToParent)
            return FragmentDownloadBinding(root, root.findViewById(R.id.qualityList),
                root.findViewById(R.id.downloadButton), root.findViewById(R.id.cancelButton))
        }
    }
}
