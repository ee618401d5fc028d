/*
 * Routes state updates to ChannelProgramFragment by kind. Kind 0 stores the account, kind 1
 * renders the full-episodes list state, and any other kind renders the program's top section. A
 * successful top load starts loadFullEpisodes, whose results come back through kind 1, so the top
 * state drives the episodes list.
 */
package app.programs

import android.view.View
import android.widget.Toast
import app.category.CategoryUiState
import app.remote.Error
import app.remote.LoadingState
import app.remote.Success
import com.lorlevex.news.R
import com.lorlevex.news.features.category.CategoryAdapter.ViewItem
import com.lorlevex.news.features.home.top.HomeNewsPost

class ScreenStateHandler(
    private val owner: ChannelProgramFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(other: Any?) {
        when (kind) {
            0 -> {
                val accountEntity = other as AccountEntity
                owner.accountEntity = accountEntity
            }

            1 -> {
                val state = other as CategoryUiState
                when (state.getTermPostsListResult) {
                    is LoadingState -> {
                        // With no items yet, the full progress bar shows and the submitted list is
                        // empty, because buildViewItems returns no rows for an empty list.
                        if (state.currentItems.isEmpty()) {
                            owner.progressBar.visibility = View.VISIBLE
                            owner.fullEpisodesAdapter.submitList(
                                NewsListAdapter.buildViewItems(
                                    state.currentItems,
                                    owner.isTabletLayout
                                )
                            )
                        } else {
                            // While more items load, the current rows stay and one type-105 row is
                            // appended at the end, which NewsListAdapter creates as a
                            // FooterHolder.
                            val items = NewsListAdapter.buildViewItems(
                                state.currentItems,
                                owner.isTabletLayout
                            ).toMutableList()
                            items.add(
                                ViewItem(
                                    105,
                                    HomeNewsPost()
                                )
                            )
                            owner.fullEpisodesAdapter.submitList(items)
                        }

                    }

                    is Success -> {
                        owner.progressBar.visibility = View.GONE
                        owner.fullEpisodesAdapter.submitList(
                            NewsListAdapter.buildViewItems(
                                state.currentItems,
                                owner.isTabletLayout
                            )
                        )
                    }

                    is Error -> {
                        // Errors still resubmit the current items, so rows loaded earlier stay
                        // visible, and the refresh indicator is stopped as well.
                        owner.progressBar.visibility = View.GONE
                        owner.refreshLayout.isRefreshing = false
                        owner.fullEpisodesAdapter.submitList(
                            NewsListAdapter.buildViewItems(
                                state.currentItems,
                                owner.isTabletLayout
                            )
                        )
                    }
                }
            }

            else -> {
                val state = other as ProgramDetailTopUiState
                when (state.result) {
                    is LoadingState -> {
                        // Only one loading indicator shows: the progress bar stays hidden while
                        // the swipe refresh is already spinning.
                        if (owner.refreshLayout.isRefreshing) {
                            owner.progressBar.visibility = View.GONE
                        } else {
                            owner.progressBar.visibility = View.VISIBLE
                        }
                    }

                    is Success -> {
                        owner.progressBar.visibility = View.GONE
                        owner.refreshLayout.isRefreshing = false
                        // The top adapter receives the whole state as its only row.
                        owner.topAdapter.submitList(listOf(state))
                        // Episode loading starts only after the top request succeeds, using the
                        // term id from its result.
                        state.result.data.fullEpisodesTermId.let {
                            owner.episodesViewModel.loadFullEpisodes(
                                it
                            )
                        }
                    }

                    is Error -> {
                        // The toast shows the no-network-cache message only when the exception
                        // message equals the no-network string. A null exception or any other
                        // message shows the generic programs error.
                        owner.progressBar.visibility = View.GONE
                        owner.refreshLayout.isRefreshing = false
                        // 请求无网络有缓存情况的判断
                        Toast.makeText(
                            owner.context,
                            owner.getString(if (state.result.exception?.message == owner.getString(R.string.remote_error_no_network)) R.string.remote_error_no_network_cache else R.string.remote_error_programs),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }


    }
}
