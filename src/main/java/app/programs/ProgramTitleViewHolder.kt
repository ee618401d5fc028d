/*
 * Looks up a list item's title TextView once, when the holder is created.
 */
package app.programs

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class ProgramTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleView: TextView = view.findViewById(R.id.list_view_item_title)
}
