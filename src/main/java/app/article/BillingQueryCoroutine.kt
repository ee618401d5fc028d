package app.article

import app.model.AccountEntity

class BillingQueryCoroutine(private val viewModel: FeedViewModel, private val account: AccountEntity) : suspend (V7.z_2) -> Unit {
    /**
     * Persists the account through the post DAO when the coroutine runs.
     */
    override suspend fun invoke(scope: V7.z_2) {
        viewModel.postDao.saveAccount(account)
    }
}
