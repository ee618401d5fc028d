package app.pager

/** A paged list's indicator, driven by ArticleScrollListener mode 1. Written from its callers. */
interface PageIndicator {
    fun setScrollState(state: Int)

    fun getColumnsPerPage(): Int

    fun setCurrentPage(page: Int)
}
