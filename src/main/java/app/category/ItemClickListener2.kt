/*
 * Forwards a debounced click on a category row to the adapter's host, cast to
 * ArticleActionListener, and passes along the row's ViewItem.
 */
package app.category

import android.view.View
import app.detail.ArticleActionListener
import app.detail.DebouncedClickListener
import com.lorlevex.news.features.category.ViewItem

class ItemClickListener2
(
    private val adapter: CategoryAdapter,
    private val item: ViewItem,
    private val clickType: Int
) : DebouncedClickListener() {

     override fun onDebouncedClick(view: View) {
        // Every clickType ends in the same onItemClick call; while the host is null the click is
        // dropped.
        when (this.clickType) {
            0 -> if (this.adapter.host != null) {
                (this.adapter.host as ArticleActionListener?)!!.onItemClick(this.item)
            }

            else -> if (this.adapter.host != null) {
                (this.adapter.host as ArticleActionListener?)!!.onItemClick(this.item)
            }
        }
    }
}
