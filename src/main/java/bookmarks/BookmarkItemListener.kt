/*
 * Handles taps on a bookmark row, and kind picks the action. Kind 0 writes the inverse of the
 * item's bookmark flag on a new thread and shows an undo snackbar on the fragment. Any other kind
 * asks HomeActivity to open the article detail. When the adapter has no fragment, both branches do
 * nothing.
 */
package bookmarks

import android.view.View
import app.article.ActionClickListener2
import com.google.android.material.snackbar.Snackbar
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import database.migrations.ArticleItem

class BookmarkItemListener(
    val adapter: BookmarkAdapter,
    val item: ArticleItem,
    val kind: Int
) : View.OnClickListener {


    override fun onClick(v: View?) {
        when (kind) {
            BOOKMARK_CLICK -> {
                adapter.fragment?.let {
                    // The item was captured at bind time, so a bookmarked item sends false here
                    // even if the list has changed since.
                    var viewModel = adapter.fragment.viewModel.value as BookmarksViewModel

                    // the bookmark state is written off the main thread
                    Thread(BookmarkUpdateRunnable(0, viewModel, item, !item.bookmarked)).start()

                    // The snackbar is stored on the fragment so its onPause can dismiss it, and
                    // rootLayout anchors it.
                    adapter.fragment.snackbar = Snackbar
                        .make(
                            adapter.fragment.rootLayout,
                            adapter.fragment.getString(R.string.message_remove_bookmark),
                            Snackbar.LENGTH_LONG
                        ).setAction(
                            adapter.fragment.getString(R.string.dialog_action_undo),
                            ActionClickListener2(3, adapter.fragment, item)
                        )

                    adapter.fragment.snackbar!!.show()
                }
            }
            else -> {
                adapter.fragment?.let {
                    val activity = it.activity
                    // When the host is not a HomeActivity, or the fragment is detached and
                    // activity is null, the tap is ignored.
                    if (activity is HomeActivity) {
                        activity.showArticleDetail(
                            "bookmark", "", item.id, false
                        )
                    }
                }
            }
        }
    }

    companion object {
        private const val BOOKMARK_CLICK = 0
    }
}
