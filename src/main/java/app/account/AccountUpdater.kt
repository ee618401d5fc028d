package app.account

import app.html.HtmlParser
import app.model.AccountEntity

class AccountUpdater(
    private val account: AccountEntity,
    private val repository: AccountRepositoryImpl
) {
    suspend fun update() {
        // The saver's lookup and write run inside this withTransaction block.
        HtmlParser.withTransaction(repository.database) {
            UsernameAccountSaver(account, repository).save()
        }
    }
}
