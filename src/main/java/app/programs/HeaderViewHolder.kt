/*
 * Binds the header row of the programs list: a horizontal, one-row grid of section banners that
 * pages by a column count read from resources, with a dot indicator following the scroll. The
 * constructor wires the inner list once. onLoaded then sets the title, submits the section's items
 * to that inner adapter, shows the more button and attaches click listeners built from the parent
 * adapter.
 */
package app.programs

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import com.lorlevex.news.features.home.gridpager.CirclePageIndicator
import gridpager.GridPagerSnapHelper

class HeaderViewHolder(val parent: ProgramAdapter, view: View) : RecyclerView.ViewHolder(view), SectionLoadListener {

    /**
     * Uses the compact banner layout; the cast throws ClassCastException when the parent's
     * secondaryListener is not a HomeShowsFragment.
     */
    val adapter = SectionAdapter(parent.glide, parent.secondaryListener as HomeShowsFragment, true)

    val titleView: TextView

    val moreButton: ImageButton

    init {
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        val pageIndicatorHeader: CirclePageIndicator = view.findViewById(R.id.pageIndicatorHeader)
        titleView = view.findViewById(R.id.tv_text)
        moreButton = view.findViewById(R.id.button_more)

        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 1, GridLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        // The fling listener is cleared before a snap helper is attached, so nothing else handles
        // flings on this list.
        recyclerView.onFlingListener = null
        // The same column count drives both the indicator and the snap helper, so both treat a
        // page as the same number of items.
        val integer = itemView.context.resources.getInteger(R.integer.each_page_column_count)
        pageIndicatorHeader.setRecyclerView(recyclerView)
        pageIndicatorHeader.setPageColumn(integer)
        val snapHelper = GridPagerSnapHelper()
        snapHelper.setUp()
        snapHelper.setColumn(integer)
        snapHelper.attachToRecyclerView(recyclerView)
    }

    override fun onLoaded(section: HomeProgramsViewSection) {
        titleView.setText(R.string.home_programs_section_title)
        adapter.submitList(section.sections)
        moreButton.setVisibility(View.VISIBLE)
        // The more button and the whole row both get listeners from the parent adapter and differ
        // only in the id passed, 0 or 1.
        moreButton.setOnClickListener(RetryClickListener(parent, 0))
        itemView.setOnClickListener(RetryClickListener(parent, 1))
    }
}
