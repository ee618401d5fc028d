package bookmarks

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One bookmark row's views, looked up once when BookmarkAdapter creates the holder. Written from
 * its caller.
 */
class HomeSection(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var bodyView: TextView? = null
    var dateView: TextView? = null
    var labelView: TextView? = null
    var bookmarkIcon: ImageView? = null
    var imageView: ImageView? = null
}
