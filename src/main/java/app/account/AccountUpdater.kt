/*
 * Saves an account by username through UsernameAccountSaver inside one Room transaction, so the
 * lookup and the writes commit together.
 */
package app.account

import androidx.room.withTransaction
import app.model.AccountEntity

class AccountUpdater(
    private val account: AccountEntity,
    private val repository: AccountRepositoryImpl
) {
    suspend fun update() {
        repository.database.withTransaction {
            UsernameAccountSaver(account, repository).save()
        }
    }
}
