package app.dortadex.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The DortaDex list's section header (type 107); VideoListAdapter sets its title view when it
 * builds the holder.
 */
class SectionTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var title: TextView
}
