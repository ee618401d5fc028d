/*
 * Binds one horizontal carousel row whose content depends on type, fixed at construction. Type 1
 * shows the first show's articles one per page, snapped by PagerSnapHelper. Type 0 shows section
 * banners in the full layout and pages by a column count read from resources through
 * GridPagerSnapHelper. The constructor picks and wires the inner adapter, and onLoaded casts
 * recyclerAdapter back to an adapter type before submitting data, so the type chosen in init and
 * in onLoaded must name the same adapter class.
 */
package app.programs

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import com.lorlevex.news.features.home.gridpager.CirclePageIndicator
import androidx.recyclerview.widget.PagerSnapHelper
import gridpager.GridPagerSnapHelper

class SectionViewHolder(parent: ProgramAdapter, view: View, val type: Int) : RecyclerView.ViewHolder(view), SectionLoadListener {

    /**
     * Declared with star projections so either branch can assign it; onLoaded narrows it back with
     * a cast.
     */
    val recyclerAdapter: ListAdapter<*, *>

    val titleView: TextView

    init {
        when (type) {
            1 -> {
                // The cast throws ClassCastException when the parent's clickListener is not a
                // HomeShowsFragment.
                val adapter = ShowsAdapter(parent.glide, parent.clickListener as HomeShowsFragment, 0)
                recyclerAdapter = adapter

                val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
                val pageIndicatorHeader: CirclePageIndicator = view.findViewById(R.id.pageIndicatorHeader)
                titleView = view.findViewById(R.id.tv_text)

                recyclerView.setHasFixedSize(true)
                recyclerView.itemAnimator = null
                recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 1, GridLayoutManager.HORIZONTAL, false)
                recyclerView.adapter = adapter
                // SnapHelper.attachToRecyclerView throws IllegalStateException if an
                // OnFlingListener is already set, so it is cleared first.
                recyclerView.onFlingListener = null
                val snapHelper = PagerSnapHelper()
                snapHelper.attachToRecyclerView(recyclerView)
                pageIndicatorHeader.setRecyclerView(recyclerView)
                // One column per page matches PagerSnapHelper's single-item snapping, so each
                // indicator dot stands for one item.
                pageIndicatorHeader.setPageColumn(1)
            }

            else -> {
                // Uses the full banner layout; the cast throws ClassCastException when the
                // parent's secondaryListener is not a HomeShowsFragment.
                val adapter = SectionAdapter(parent.glide, parent.secondaryListener as HomeShowsFragment, false)
                recyclerAdapter = adapter

                val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
                val pageIndicatorHeader: CirclePageIndicator = view.findViewById(R.id.pageIndicatorHeader)
                titleView = view.findViewById(R.id.tv_text)

                recyclerView.setHasFixedSize(true)
                recyclerView.itemAnimator = null
                recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 1, GridLayoutManager.HORIZONTAL, false)
                recyclerView.adapter = adapter
                recyclerView.onFlingListener = null
                // The same column count feeds the snap helper and the indicator, so both agree on
                // what a page spans.
                val integer = itemView.context.resources.getInteger(R.integer.each_page_column_count)
                val snapHelper = GridPagerSnapHelper()
                snapHelper.setUp()
                snapHelper.setColumn(integer)
                snapHelper.attachToRecyclerView(recyclerView)
                pageIndicatorHeader.setRecyclerView(recyclerView)
                pageIndicatorHeader.setPageColumn(integer)
            }
        }
    }

    override fun onLoaded(section: HomeProgramsViewSection) {
        when (type) {
            0 -> {
                titleView.setText(R.string.home_shows_section_beyond_headline_title)
                // This bare cast throws if the adapter is not a SectionAdapter; otherwise it
                // smart-casts recyclerAdapter for the next line.
                recyclerAdapter as SectionAdapter
                recyclerAdapter.submitList(section.sections)
            }

            else -> {
                // Only the first section is shown; an empty list returns early and keeps the
                // previous title and items.
                val show = section.sections.firstOrNull() ?: return
                titleView.text = show.title
                recyclerAdapter as ShowsAdapter
                recyclerAdapter.submitList(show.articles)
            }
        }
    }
}
