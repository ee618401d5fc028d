package app.account

import app.html.HtmlParser

class AccountInitializer(
    private val repository: AccountRepositoryImpl
) {
    suspend fun initialize() {
        // All of the loader's reads and writes run inside this withTransaction block.
        HtmlParser.withTransaction(repository.database) {
            ActiveAccountLoader(repository).load()
        }
    }
}
