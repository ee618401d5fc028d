/*
 * Applies observed values to HomeShowsFragment, handling them by type. An account value is stored
 * on the fragment. Top-shows state toggles the progress bar, feeds the top shows adapter and shows
 * a toast on error. Post list state rebuilds the more-videos list through
 * NewsListAdapter.buildViewItems. Both list paths share the progress bar and the refresh
 * indicator, so the last state to arrive decides their visibility.
 */
package app.programs

import android.view.View
import android.widget.Toast
import app.callbacks.DispatchRunnable
import app.category.PostListUiState
import com.lorlevex.news.R
import com.lorlevex.news.features.category.ViewItem
import com.lorlevex.news.features.home.top.HomeNewsPost
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import database.migrations.PostCount
import app.model.AccountEntity
import app.remote.Error
import app.remote.LoadingState
import app.remote.Success

/**
 * Type 0 expects an AccountEntity and type 1 a TopShowsPostsListUiState. Any other type expects a
 * PostListUiState, and a mismatched payload throws ClassCastException.
 */
class UiStateObserver(val fragment: HomeShowsFragment, val type: Int) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val accountEntity = p1 as AccountEntity
                fragment.accountEntity = accountEntity
            }

            1 -> {
                val uiState = p1 as TopShowsPostsListUiState
                val result = uiState.result
                val sections = uiState.sections
                when (result) {
                    is LoadingState -> {
                        fragment.progressBar.setVisibility(View.VISIBLE)
                        fragment.topShowsPostsListAdapter.submitList(sections)
                    }

                    is Success -> {
                        fragment.progressBar.setVisibility(View.GONE)
                        // Only on success does a DispatchRunnable go with the list; ListAdapter
                        // runs it after the new list is committed.
                        fragment.topShowsPostsListAdapter.submitList(sections, DispatchRunnable(fragment, 5))
                    }

                    is Error -> {
                        fragment.progressBar.setVisibility(View.GONE)
                        // Error is the only state in this branch that stops the pull-to-refresh
                        // spinner.
                        fragment.refreshLayout.setRefreshing(false)
                        fragment.topShowsPostsListAdapter.submitList(sections)
                        val exception = result.exception
                        // An exception whose message equals the token-expired string shows the
                        // budget-exhausted text; any other error, a null exception or message
                        // included, shows the generic one.
                        val str = fragment.getString(if (exception?.message == fragment.getString(R.string.error_non_fatal_token_expired_refresh)) {
                            R.string.error_budget_exhausted
                        } else {
                            R.string.error_snack
                        })
                        Toast.makeText(fragment.context, str, Toast.LENGTH_LONG).show()
                    }
                }
            }

            else -> {
                val uiState = p1 as PostListUiState
                // Only HomeNewsPost entries are kept; other entries of the resource are dropped.
                val currentItems = uiState.resource.filterIsInstance<HomeNewsPost>()
                val moreVideoItems = ArrayList(currentItems)
                // The header post is added to a copy at index 0, so currentItems itself
                // never gains the header.
                moreVideoItems.add(0, HomeNewsPost(rawPost = GetTopPostsListResponse.RawPost(rawTitle = "MORE VIDEOS"), postCount = PostCount(0)))

                // Branches on the response, not the resource, so items already loaded are shown in
                // every state.
                when (val result = uiState.response) {
                    is LoadingState -> {
                        // While loading with no items, the progress bar shows and the list is
                        // built from the empty currentItems, without the header.
                        if (currentItems.isEmpty()) {
                            fragment.progressBar.setVisibility(View.VISIBLE)
                            fragment.moreVideosAdapter.submitList(NewsListAdapter.buildViewItems(currentItems, fragment.isTablet))
                        } else {
                            // Loading with items shows the header list plus a trailing
                            // ViewItem(105, HomeNewsPost()), and the progress bar is left as it
                            // was.
                            val items = NewsListAdapter.buildViewItems(moreVideoItems, fragment.isTablet).toMutableList()
                            items.add(ViewItem(105, HomeNewsPost()))
                            fragment.moreVideosAdapter.submitList(items)
                        }
                    }

                    is Success<*> -> {
                        fragment.progressBar.setVisibility(View.GONE)
                        // Success and error both show the header plus the current items; only
                        // error also stops refreshing.
                        fragment.moreVideosAdapter.submitList(NewsListAdapter.buildViewItems(moreVideoItems, fragment.isTablet))
                    }

                    is Error -> {
                        fragment.progressBar.setVisibility(View.GONE)
                        fragment.refreshLayout.setRefreshing(false)
                        fragment.moreVideosAdapter.submitList(NewsListAdapter.buildViewItems(moreVideoItems, fragment.isTablet))
                    }
                }
            }
        }
    }
}
