/*
 * Row holder for a program section that shows its items in a nested vertical grid and fills that
 * grid once the section has loaded.
 */
package app.programs

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class TopShowsSectionViewHolder(programAdapter: ProgramAdapter, view: View) :
    RecyclerView.ViewHolder(view),
    SectionLoadListener {
    val adapter: ShowsAdapter

    init {
        val recyclerView = view.findViewById<RecyclerView>(R.id.list)
        // The cast requires the program adapter's click listener to be a HomeShowsFragment, or
        // construction throws.
        adapter = ShowsAdapter(
            programAdapter.glide,
            programAdapter.clickListener as HomeShowsFragment,
            1
        )
        val spanCount = itemView.context.resources.getInteger(2131427423)
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemAnimator(null)
        recyclerView.setLayoutManager(
            GridLayoutManager(recyclerView.context, spanCount, RecyclerView.VERTICAL, false)
        )
        recyclerView.setAdapter(adapter)
    }

    override fun onLoaded(section: HomeProgramsViewSection) {
        // Only the first entry's articles are submitted; an empty sections list leaves the grid as
        // it was.
        section.sections.firstOrNull ()?.run {
            adapter.submitList(this.articles)
        }
    }
}
