package app.article

import kotlinx.coroutines.CoroutineScope

import app.model.AccountEntity

class BillingQueryCoroutine(private val viewModel: FeedViewModel, private val account: AccountEntity) : suspend (CoroutineScope) -> Unit {
    /**
     * Logs the account in again when its stored session is stale (AccountRepository.refreshStaleLogin).
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.accountRepository.refreshStaleLogin(account)
    }
}
