/*
 * Observers that copy the latest account into the search fragment and render each category UI
 * state into its post list. While loading, the list shows the current items plus a trailing
 * placeholder when any exist; success and error stop both spinners, and error also shows a toast.
 */
package app.posts

import android.view.View
import android.widget.Toast
import app.model.AccountEntity
import app.category.CategoryUiState
import app.remote.Error
import app.remote.LoadingState
import app.remote.Success
import com.lorlevex.news.R
import com.lorlevex.news.features.category.CategoryAdapter.ViewItem
import com.lorlevex.news.features.home.top.HomeNewsPost

class AccountEntityObserver(
  private val searchFragment: SearchFragment
) : (AccountEntity) -> Unit {

  override fun invoke(accountEntity: AccountEntity) {
    searchFragment.accountEntity = accountEntity
  }
}

class SearchResultObserver(
  private val searchFragment: SearchFragment
) : (CategoryUiState) -> Unit {

  override fun invoke(uiState: CategoryUiState) {
    val termPostsListResult = uiState.getTermPostsListResult
    val result = uiState.currentItems
    when (termPostsListResult) {
      is LoadingState -> if (result.isEmpty()) {
        // With nothing to list yet, only the full-screen progress bar signals loading.
        searchFragment.loadDataProgressBar.visibility = View.VISIBLE

        searchFragment.searchPostAdapter.submitList(searchFragment.toViewItems(result))
      } else {
        // Copied into an ArrayList so one row can be appended, e.g. 10 posts become 11 rows.
        val newResult = ArrayList(searchFragment.toViewItems(result))

        // while more posts load, an item of view type 105 follows the current posts
        newResult.add(ViewItem(105, HomeNewsPost()))
        searchFragment.searchPostAdapter.submitList(newResult)
      }
      is Success -> {
        searchFragment.loadDataProgressBar.visibility = View.GONE
        searchFragment.refreshLayout.isRefreshing = false

        val newResult = searchFragment.toViewItems(result)
        searchFragment.searchPostAdapter.submitList(newResult)
      }
      is Error -> {

        searchFragment.loadDataProgressBar.visibility = View.GONE
        searchFragment.refreshLayout.isRefreshing = false
        searchFragment.searchPostAdapter.submitList(searchFragment.toViewItems(result))
        // The toast says there are no more pages only when the exception message equals the stored
        // 400 string; any other message, or null, gets the generic loading error.
        Toast.makeText(
          searchFragment.context,
          searchFragment.getString(if (termPostsListResult.exception?.message == searchFragment.getString(R.string.more_postsParam_response_400_error_message)) R.string.more_posts_no_page_error else R.string.error_loading_post),
          Toast.LENGTH_LONG
        ).show()
      }
    }
  }
}
