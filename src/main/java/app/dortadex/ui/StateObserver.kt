/*
 * Pushes view-model output into the fragment. Account values are stored on the fragment. UI-state
 * values are turned into rows by the fragment's buildItems and submitted to its categoryAdapter.
 * The load result decides what surrounds that list: a spinner or a trailing loading row while
 * loading, the refresh and progress indicators cleared on success or error, and a toast on error.
 */
package app.dortadex.ui

import android.view.View
import android.widget.Toast
import app.model.AccountEntity
import app.remote.Error
import app.remote.LoadingState
import app.remote.Success
import com.lorlevex.news.R
import com.lorlevex.news.features.home.top.HomeNewsPost

/**
 * One observer class serves two streams. Kind 0 expects an AccountEntity, and any other kind
 * expects DortaDexUiState. A value of the wrong type throws ClassCastException.
 */
class StateObserver(
    private val fragment: DortaDexFragment,
    private val kind: Int
) : Function1<Any, Unit> {

    override fun invoke(value: Any) {
        when (kind) {
            0 -> {
                val accountEntity = value as AccountEntity
                // The account is only stored here; this observer does not rebind any rows for it.
                fragment.accountEntity = accountEntity
            }

            else -> {
                val state = value as DortaDexUiState
                val remoteItems = state.currentItems
                val activePrograms = state.programs

                when (val result = state.getTermPostsListResult) {
                    is LoadingState -> {
                        // With no rows yet, the full progress indicator is shown. Once rows exist,
                        // a loading row is added at the end instead, so the list stays visible.
                        // progressIndicator is nullable, so the safe call skips it when absent.
                        if (remoteItems.isEmpty()) {
                            fragment.progressIndicator?.visibility = View.VISIBLE
                            fragment.categoryAdapter.submitList(fragment.buildItems(remoteItems, activePrograms))
                        } else {
                            val mixedItems = fragment.buildItems(remoteItems, activePrograms)
                                .toMutableList()
                            // loading row at the end of the list
                            mixedItems.add(PostItem(105, HomeNewsPost()))
                            fragment.categoryAdapter.submitList(mixedItems)
                        }
                    }

                    is Success<*> -> {
                        fragment.progressIndicator?.visibility = View.GONE
                        // Stops the swipe-refresh spinner, so a pull-to-refresh ends on success
                        // and on error alike.
                        fragment.refreshLayout.isRefreshing = false
                        fragment.categoryAdapter.submitList(
                            fragment.buildItems(remoteItems, activePrograms)
                        )
                    }

                    is Error -> {
                        fragment.progressIndicator?.visibility = View.GONE
                        fragment.refreshLayout.isRefreshing = false
                        // The rows already loaded are still shown after an error; only the toast
                        // reports it.
                        val mixedItems = fragment.buildItems(remoteItems, activePrograms)
                        fragment.categoryAdapter.submitList(mixedItems)
                        Toast.makeText(
                            fragment.context,
                            fragment.getString(
                                if (result.exception?.message == fragment.getString(R.string.server_error)) {
                                    R.string.no_interent
                                } else {
                                    R.string.error_server
                                }
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

        }
    }
}
