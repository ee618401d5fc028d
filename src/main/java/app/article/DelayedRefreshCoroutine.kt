/*
 * Suspend function object that refreshes one account's posts, by id, through the feed view model's
 * repository.
 */
package app.article

import kotlinx.coroutines.CoroutineScope

class DelayedRefreshCoroutine(private val viewModel: FeedViewModel, private val accountId: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
      viewModel.repository.refreshAccountPosts(accountId)
    }
}
