/*
 * Holds a list item's thumbnail ImageView, found once when the holder is built, along with its
 * adapter.
 */
package app.programs

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class ProgramThumbnailViewHolder(
    val adapter: HomeProgramsAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {

    val thumbnailView: ImageView = view.findViewById(R.id.list_view_item_thumbnail)
}
