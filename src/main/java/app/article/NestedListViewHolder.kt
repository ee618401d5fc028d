/*
 * Hosts a nested list for one row: builds an ArticleAdapter2 from the Glide manager and the outer
 * adapter's click listener, which must be an ArticleDetailFragment or the cast throws, then
 * attaches it to the row's RecyclerView.
 */
package app.article

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager

class NestedListViewHolder(`outer`: ArticleAdapter, view: View, glide: RequestManager) : RecyclerView.ViewHolder(view) {
    val adapter: ArticleAdapter2

    init {
        val nestedAdapter = ArticleAdapter2(glide, `outer`.clickListener as ArticleDetailFragment)
        this.adapter = nestedAdapter
        val recyclerView: RecyclerView = view.findViewById(2131362984)
        recyclerView.adapter = nestedAdapter
        recyclerView.isFocusable = false
    }
}
