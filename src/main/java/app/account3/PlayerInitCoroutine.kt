package app.account3

import app.account.AccountRepositoryImpl
import app.account.AccountTransactionRunner
import kotlinx.coroutines.withContext

/** Started by AccountRepository's init: makes sure the anonymous account row exists. */
suspend fun playerInitCoroutine(repo: AccountRepository) {
    val source = repo.localDataSource as AccountRepositoryImpl
    withContext(source.ioDispatcher) { AccountTransactionRunner(source)(this) }
}
