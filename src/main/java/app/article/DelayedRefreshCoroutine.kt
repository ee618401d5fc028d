package app.article

class DelayedRefreshCoroutine(private val viewModel: FeedViewModel, private val accountId: Long) : suspend (V7.z_2) -> Unit {
    /**
     * Refreshes the stored posts of one account when the coroutine runs.
     */
    override suspend fun invoke(scope: V7.z_2) {
      viewModel.repository.refreshAccountPosts(accountId)
    }
}
