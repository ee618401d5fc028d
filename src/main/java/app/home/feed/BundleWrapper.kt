package app.home.feed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

/** The header row that heads a flattened top news section: its title only. Written from its caller. */
class BundleWrapper(itemView: View) : RecyclerView.ViewHolder(itemView), SectionBinder {
    private val titleView: TextView = itemView.findViewById(R.id.tv_section_title)

    override fun bind(section: HomeNewsSection) {
        titleView.text = section.title
    }
}
