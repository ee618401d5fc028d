package app.offer

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlevex.news.R
import com.lorlevex.news.features.home.gridpager.CirclePageIndicator
import androidx.recyclerview.widget.PagerSnapHelper

class GridPagerViewHolder(listener: OfferViewAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val adapter: BannerAdapter

    init {
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        val pageIndicator: CirclePageIndicator = view.findViewById(R.id.page_indicator)
        recyclerView.itemAnimator = null
        adapter = BannerAdapter(listener, listener.glide)
        // Span count 1 with HORIZONTAL orientation gives a single row, one banner per column.
        val gridLayoutManager = GridLayoutManager(view.context, 1, GridLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        // One banner per page: a pager snap (the grid snap helper's one row, one column).
        val snapHelper = PagerSnapHelper()
        // The fling listener must be cleared before the snap helper attaches.
        recyclerView.onFlingListener = null
        snapHelper.attachToRecyclerView(recyclerView)
        pageIndicator.setRecyclerView(recyclerView)
        // One column per page matches the single span of the layout manager.
        pageIndicator.setPageColumn(1)
    }
}
