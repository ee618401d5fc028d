/*
 * Routes each value it is called with by its index: with index 0 the value becomes the fragment's
 * accountEntity, and with any other index it is read as a PostsState. The state's status then
 * decides how the fragment's progress bar, refresh indicator and categoryAdapter change, and every
 * PostsState branch rebuilds the adapter's items from the state's data through buildItemList.
 */
package app.category2

import android.view.View
import android.widget.Toast

import app.category.PostsState
import app.data.Failure
import app.data.Loading
import app.remote.Success
import app.model.AccountEntity

import com.lorlevex.news.R
import com.lorlevex.news.features.category.CategoryAdapter
import com.lorlevex.news.features.home.top.HomeNewsPost

class CategoryStateObserver(
    private val fragment: CategoryFeedFragment,
    private val index: Int
) : (Any?) -> Unit {
    /**
     * The casts below throw if a value does not match the type its index expects, and a null value
     * fails both.
     */
    override fun invoke(value: Any?) {
        when (index) {
            0 -> {
                fragment.accountEntity = value as AccountEntity
            }
            else -> {
                val state = value as PostsState
                val status = state.status
                // The data is cast to List<*>, so any other data type throws here before a view is
                // touched.
                val posts = state.data as List<*>
                when (status) {
                    is Loading -> {
                        // The full-screen progress bar is used only while nothing has been loaded
                        // yet.
                        if (posts.isEmpty()) {
                            fragment.progressBar.visibility = View.VISIBLE
                            fragment.categoryAdapter.e(fragment.buildItemList(posts))
                        } else {
                            // Posts already shown: append a loading item below them
                            fragment.categoryAdapter.e(
                                fragment.buildItemList(posts).toMutableList().apply {
                                    add(CategoryAdapter.ViewItem(105, HomeNewsPost(null, 3)))
                                }
                            )
                        }
                    }
                    is Success -> {
                        // Success and Failure both hide the progress bar and stop the refresh
                        // spinner, so neither indicator stays on after a load ends.
                        fragment.progressBar.visibility = View.GONE
                        fragment.refreshLayout.isRefreshing = false
                        val items = fragment.buildItemList(posts)
                        fragment.categoryAdapter.e(items)
                    }
                    is Failure -> {
                        fragment.progressBar.visibility = View.GONE
                        fragment.refreshLayout.isRefreshing = false
                        fragment.categoryAdapter.e(
                            fragment.buildItemList(posts)
                        )
                        // The text depends on the failure's message: a message equal to
                        // message_no_internet shows message_fetching_error_general, and any other
                        // message, including a null error, shows default_error.
                        Toast.makeText(
                            fragment.context,
                            fragment.getString(
                                if (
                                    (state.status as Failure).error?.message == fragment.getString(R.string.message_no_internet)
                                ) R.string.message_fetching_error_general
                                else R.string.default_error
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }
}
