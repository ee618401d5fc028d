package indicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.ArticleScrollListener

/**
 * Base of the page indicators under paged lists (CirclePageIndicator): it follows the list given to
 * setRecyclerView through ArticleScrollListener mode 1. Written from its callers.
 */
abstract class PageIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs), app.pager.PageIndicator {
    var recyclerView: RecyclerView? = null
        private set
    val adapter: RecyclerView.Adapter<*>? get() = recyclerView?.adapter
    var pageNumber = 0
    private var pageColumn = 1
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(ArticleScrollListener(this, 1))
        invalidate()
    }

    fun setPageColumn(column: Int) {
        pageColumn = column
        requestLayout()
    }

    fun setCurrentItem(item: Int) {
        pageNumber = item
        invalidate()
    }

    override fun setScrollState(state: Int) {
        scrollState = state
    }

    override fun getColumnsPerPage(): Int = pageColumn

    override fun setCurrentPage(page: Int) = setCurrentItem(page)

    /** Pages as ArticleScrollListener counts them: a grid page holds spanCount × columns items; a plain list, one. */
    fun count(): Int {
        val items = adapter?.itemCount ?: 0
        val layoutManager = recyclerView?.layoutManager
        val perPage = if (layoutManager is GridLayoutManager) layoutManager.spanCount * pageColumn else 1
        return (items + perPage - 1) / perPage
    }
}
