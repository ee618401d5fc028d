/*
 * Lists section banners horizontally. Each row inflates the compact or the full layout, as
 * isCompact decides once for the whole adapter, loads the item's mobile banner through Glide, and
 * routes clicks through ActionClickListener2 with that item. Every row is an ImageViewHolder,
 * which also sets the row's width.
 */
package app.programs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.article.ActionClickListener2
import app.article.DiffCallback
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R

class SectionAdapter(val glide: RequestManager, val listener: HomeShowsFragment, val isCompact: Boolean) : ListAdapter<Any, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK = DiffCallback(8)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These casts accept only ImageViewHolder rows and HomeProgramsSection items; any other
        // type throws ClassCastException.
        val holder1 = holder as ImageViewHolder
        val item = getItem(position) as HomeProgramsSection
        // The Glide manager comes from the holder's adapter, which is this adapter, because
        // onCreateViewHolder passes this.
        holder1.adapter.glide.load(item.bannerMobile).into(holder1.imageView)
        val clickListener = ActionClickListener2(10, holder1.adapter, item)
        holder1.itemView.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = if (isCompact) {
            inflater.inflate(R.layout.item_home_shows_section, parent, false)
        } else {
            inflater.inflate(R.layout.item_home_programs_section, parent, false)
        }

        // Passing this lets the holder and the click listener reach the adapter's Glide manager
        // and its listener.
        return ImageViewHolder(this, view)
    }
}
