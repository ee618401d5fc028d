/*
 * Routes one incoming value to one of several observer bodies chosen by caseIndex. Each body casts
 * receiver and value to the types that branch expects. Most branches update a fragment, activity,
 * toolbar, list or view model and return Unit. Cases 4 and 8 build a bound Room query and return a
 * LiveData. Any caseIndex not listed, such as 7, returns the value's string, or "(this
 * Collection)" when the value is the receiver itself. The receiver must match the caseIndex, since
 * a wrong type makes the cast throw ClassCastException.
 */
package app.db

import androidx.room.RoomSQLiteQuery
import android.content.pm.ActivityInfo
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.asLiveData
import app.account3.PostWrapperState
import app.alerts.NotificationViewModel
import app.article.CommentFragment
import app.article.OfferParametersFragment
import app.category2.HomeCategoriesFragment
import app.detail.DetailItem
import app.livetv.ChannelUiState
import app.livetv.ChannelsFragment
import app.livetv.HomeTvViewModel
import app.model.AccountEntity
import app.programs.ProgramsListFragment
import app.remote.ApiResult
import app.remote.Error
import app.remote.LoadingState
import app.remote.Success
import bookmarks.BookmarksFragment
import database.migrations.ArticleItem
import bookmarks.BookmarksViewModel
import com.google.ads.interactivemedia.pal.NonceManager
import com.lorlevex.news.R
import com.lorlevex.news.common.SimplePostModel
import com.lorlevex.news.features.setting.SettingPageActivity
import java.util.Collections
import java.util.Locale
import androidx.collection.LongSparseArray

/**
 * Single-argument callback shared by several observers; [caseIndex] selects
 * which observer body runs against [receiver].
 */
class StateObserver(
    val receiver: Any?,
    val caseIndex: Int,
) : Function1<Any?, Any?> {

    /**
     * The result depends on the branch: Unit for UI updates, a LiveData from the two query
     * branches, null from case 4 when no account arrives, and a String from the fallback.
     */
    override fun invoke(value: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                (receiver as PostBookmarkDao)
                    .loadAuthors(value as LongSparseArray<*>)
                Unit
            }
            1 -> {
                // A null count is treated as 0, so null gives pageIndex 0.
                val count = value as Int? ?: 0
                val frag = receiver as CommentFragment
                frag.pageIndex = count
                frag.countView.text = String.format(Locale.US, "%d", count)
                // This replaces the plain number set just above. pageIndex is both the plural
                // selector and the format argument, so 1 picks the singular form and 5 the plural
                // form showing 5.
                frag.countView.text = frag.resources.getQuantityString(
                    R.plurals.comments_count, frag.pageIndex, frag.pageIndex
                )
                Unit
            }
            2 -> {
                // This cast is non-null, unlike case 6, so a null value throws instead of clearing
                // the account.
                val accountEntity = value as AccountEntity
                val fragment = receiver as OfferParametersFragment
                fragment.account = accountEntity
                Unit
            }

            3 -> {
                val bookmarkTuples = value as List<*>
                val frag = receiver as BookmarksFragment
                // An empty result shows the empty-state group and submits a fresh empty list, so
                // the adapter drops rows from an earlier non-empty result.
                if (bookmarkTuples.isEmpty()) {
                    frag.emptyStateGroup.visibility = View.VISIBLE

                    frag.adapter?.submitList(ArrayList())
                } else {
                    frag.emptyStateGroup.visibility = View.GONE
                    // This cast is unchecked; element types are only checked when the adapter
                    // reads them.
                    frag.adapter?.submitList(bookmarkTuples as List<ArticleItem>)
                }
                Unit
            }
            4 -> {
                // With a null account the let block is skipped and the branch yields null, so no
                // query is built.
                val account = value as AccountEntity?
                account?.let {
                    val dao = (receiver as BookmarksViewModel).bookmarkDao
                    // Bookmarked posts of the account, newest bookmark first
                    val query = RoomSQLiteQuery.acquire(
                        "SELECT posts.id AS postId, posts.featured_video_duration as videoDuration, posts.publish_date, posts.title, posts.thumbnail, bookmarks.accountId, bookmarks.isBookmarked FROM posts INNER JOIN bookmarks ON posts.id = bookmarks.postId WHERE bookmarks.accountId = ? AND bookmarks.isBookmarked = 1 ORDER BY bookmarks.timestamp DESC",
                        1
                    )
                    // The account id fills the query's single placeholder, limiting rows to that
                    // account's bookmarks.
                    query.bindLong(1, account.id)
                    val database = dao.database
                    // A change to any of these three tables re-runs the query and pushes fresh
                    // rows to the LiveData.
                    val tables = arrayOf("post_author_join", "posts", "bookmarks")
                    val callable = BookmarkCallable(dao, query, 0)
                    // The true flag makes Room run the query inside a transaction. The LiveData
                    // returned here becomes the result of invoke.
                    database.invalidationTracker.createLiveData(tables, true, callable)
                }
            }
            5 -> {
                (receiver as MutableList<String>) += value as String
                Unit
            }
            6 -> {
                val accountEntity = value as AccountEntity?
                val fragment = receiver as HomeCategoriesFragment
                fragment.accountEntity = accountEntity
                Unit
            }
            8 -> {
                // The count becomes the row limit, so 20 yields at most the 20 newest non-deleted
                // notifications.
                val count = value as Int
                val viewModel = receiver as NotificationViewModel
                val dao = viewModel.notificationRepository.localDataSource.notificationDao
                // Latest non-deleted notifications, observed as a flow of the table
                val query = RoomSQLiteQuery.acquire(
                    "select * from notifications where deleted = 0 order by publish_date desc limit ?",
                    1
                )
                query.bindLong(1, count.toLong())
                val tables = arrayOf("notifications")
                val callable = QueryCallable(2, dao, query)
                val database = dao.database
                // The flow re-emits whenever the notifications table changes. asLiveData exposes
                // it as LiveData, the result of this branch.
                val flow = androidx.room.CoroutinesRoom.createFlow(database, false, tables, callable)
                flow.asLiveData()
            }
            9 -> {
                val showSearchButton = value as Boolean
                val toolbar = receiver as Toolbar
                // The emitted Boolean directly shows or hides the search menu item.
                toolbar.menu.findItem(R.id.action_search).isVisible = showSearchButton
                Unit
            }

            10 -> {
                val postDetailsResultData = value as PostWrapperState
                postDetailsResultData.post?.let {
                    val activity = receiver as SettingPageActivity
                    val viewModel = activity.emptyState
                    // This repeats the null check inside let, giving a smart-cast local.
                    val post = postDetailsResultData.post ?: return@let
                    // The rebuild is skipped when the same post is already shown or the post has
                    // no content JSON. A repeated emission of an unchanged post therefore does not
                    // rebuild the list.
                    if (viewModel.post != post && post.post.contentJson != null) {
                        viewModel.post = post
                        val dataHolder = activity.presenterJson
                        // Items are reset before rebuilding so entries from a previous post are
                        // not kept.
                        dataHolder.items = ArrayList()
                        post.post.viewType = 73
                        dataHolder.post = post
                        post.parseContentJson()
                        val postModels = dataHolder.postModels
                        // postModels is cleared before addBlocks so the previous post's blocks do
                        // not linger ahead of the new ones.
                        postModels.clear()
                        dataHolder.addBlocks(post.entries)
                        post.labels?.forEach {
                            // Only labels whose showTwitter is exactly "on" add a follow entry,
                            // placed after the content blocks.
                            if ("on" == it.showTwitter) {
                                val twitterPost = SimplePostModel()
                                twitterPost.type = 86
                                val twitterId = it.twitterId
                                val twitterUser = it.name

                                val followTwitterMsg = "Follow $twitterUser on Twitter: <a href=\"https://twitter.com/$twitterId\" target=\"_blank\">@$twitterId</a>"
                                twitterPost.url = followTwitterMsg
                                postModels.add(twitterPost)
                            }
                        }
                        // Every model, content blocks and follow entries alike, becomes a
                        // DetailItem keyed by its own type, in list order.
                        for (model in postModels) {
                            model as SimplePostModel
                            val item = DetailItem(model, model.type)
                            dataHolder.items.add(item)
                        }
                        activity.items = dataHolder.items
                        // Tablets keep their current orientation. Other devices lock to portrait
                        // unless allowRotation is set.
                        if (!activity.isTablet) activity.requestedOrientation =
                            if (dataHolder.allowRotation) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                        val spacer = SimplePostModel()
                        spacer.type = 97
                        // The adapter list is the spacer followed by all items, so 5 items give 6
                        // entries.
                        val headers = java.util.ArrayList<DetailItem>()
                        headers.add(DetailItem(spacer, spacer.type))
                        headers.addAll(activity.items)
                        activity.articleDetailsAdapter.setItems(Collections.unmodifiableList(headers))
                        // The progress bar stays visible while the built list is empty.
                        if (activity.items.isNotEmpty()) activity.progressBar.visibility =
                            View.GONE
                        else activity.progressBar.visibility = View.VISIBLE
                    }
                }
                Unit
            }
            11 -> {
                val channelsState = value as ChannelUiState
                val frag = receiver as ChannelsFragment
                when (channelsState.result) {
                    is LoadingState -> {
                        // The bar is not shown during a pull-to-refresh, which already shows its
                        // own indicator.
                        if (!frag.refreshLayout.isRefreshing)
                            frag.progressBar.visibility = View.VISIBLE
                    }
                    is Success -> {
                        // After a success, pull-to-refresh is disabled. The adapter's pages are
                        // replaced wholesale with the new channel list, then fully redrawn.
                        frag.refreshLayout.isEnabled = false
                        frag.refreshLayout.isRefreshing = false
                        frag.progressBar.visibility = View.GONE
                        frag.adapter?.pages?.run { clear(); addAll(channelsState.tvChannelList) }
                        frag.adapter?.notifyDataSetChanged()
                    }
                    is Error -> {
                        // After an error, refresh is re-enabled so the user can retry by pulling.
                        frag.refreshLayout.isEnabled = true
                        frag.refreshLayout.isRefreshing = false
                        frag.progressBar.visibility = View.GONE
                        // The toast shows no_data only when the exception message equals the
                        // account-not-found string. Any other message, or a null exception, shows
                        // network_error.
                        Toast.makeText(
                            frag.context,
                            frag.getString(
                                if ((channelsState.result as Error).exception?.message == frag.getString(
                                        R.string.error_account_not_found
                                    )
                                ) R.string.no_data else R.string.network_error
                            ), Toast.LENGTH_LONG
                        ).show()
                    }
                }
                Unit
            }
            12 -> {
                val manager = value as NonceManager
                // The nonce is read from the manager, stored on the view model for later use, and
                // logged under the view model's TAG.
                val nonce = manager.nonce
                (receiver as HomeTvViewModel).nonce = nonce
                Log.d((receiver as HomeTvViewModel).TAG, "nonceString: $nonce")
                Unit
            }
            else -> if (value === receiver) "(this Collection)" else value.toString()
        }
    }
}
