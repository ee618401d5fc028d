package app.article

import kotlinx.coroutines.CoroutineScope

import app.model.AccountEntity

class BillingQueryCoroutine(private val viewModel: FeedViewModel, private val account: AccountEntity) : suspend (CoroutineScope) -> Unit {
    /**
     * Persists the account through the post DAO when the coroutine runs.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.postDao.saveAccount(account)
    }
}
