package bookmarks

import database.migrations.ArticleItem

/**
 * Kind 0: writes one bookmark row's flag for its account, run on its own thread by the row's
 * bookmark click and by the snackbar's undo. Written from its callers.
 */
class BookmarkUpdateRunnable(
    val kind: Int,
    val viewModel: BookmarksViewModel,
    val item: ArticleItem,
    val bookmarked: Boolean
) : Runnable {
    override fun run() {
        viewModel.bookmarkDao.setBookmarked(item.accountId, item.id, bookmarked)
    }
}
