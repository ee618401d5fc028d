/*
 * Builds a row whose inner RecyclerView pages sideways through terms, with a page indicator tied
 * to it. All setup happens once in init: a DortaDexTermAdapter is made from the list adapter's
 * glide and playerContainer, attached to the inner list and exposed as adapter.
 */
package app.dortadex.ui

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.features.home.gridpager.CirclePageIndicator as PageIndicator
import com.lorlevex.news.R
import com.lorlevex.news.features.home.gridpager.CirclePageIndicator

class ProgramsPagerViewHolder(
    listAdapter: VideoListAdapter,
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {

    val adapter: DortaDexTermAdapter

    init {
        val recyclerView = with(itemView) {
            findViewById<RecyclerView>(R.id.recycler_view)
        }
        val pageIndicator: PageIndicator = with(itemView) {
            findViewById<CirclePageIndicator>(R.id.pageIndicator)
        }
        val columns = itemView.context.resources.getInteger(R.integer.term_columns)

        recyclerView.setItemAnimator(null)
        val fragment = listAdapter.playerContainer
        val glide = listAdapter.glide
        // playerContainer must be non-null when the holder is built, or !! throws
        // NullPointerException.
        adapter = DortaDexTermAdapter(glide, fragment!!)
        // Span count 1 with HORIZONTAL orientation keeps all items in a single row.
        recyclerView.setLayoutManager(GridLayoutManager(itemView.context, 1, GridLayoutManager.HORIZONTAL, false))
        recyclerView.setAdapter(adapter)
        recyclerView.setOnFlingListener(null)
        pageIndicator.setRecyclerView(recyclerView)
        pageIndicator.setPageColumn(columns)
    }


}
