/*
 * Stands for a feed section with no content; binding any section leaves the view unchanged.
 */
package app.home.feed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class EmptySectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SectionBinder {

    override fun bind(section: HomeNewsSection) {
        // Nothing to bind.
    }
}
