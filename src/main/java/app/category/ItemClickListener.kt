package app.category

import android.view.View
import app.detail.ArticleActionListener
import com.lorlevex.news.features.category.ViewItem

/**
 * A CategoryAdapter row's clicks: kinds 1 and 5 (the whole row) open the item, kinds 0, 2, 3 and
 * 4 (the bookmark icon) toggle its bookmark. Clicks are ignored while the adapter has no host.
 * Written from its caller.
 */
class ItemClickListener(
    private val adapter: CategoryAdapter,
    private val item: ViewItem,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val host = adapter.host as ArticleActionListener? ?: return
        when (kind) {
            1, 5 -> host.onItemClick(item)
            else -> host.onBookmarkClick(item)
        }
    }
}
