/*
 * Runs the active-account reset from ActiveAccountLoader inside one Room database transaction.
 */
package app.account

import androidx.room.withTransaction

class AccountInitializer(
    private val repository: AccountRepositoryImpl
) {
    suspend fun initialize() {
        repository.database.withTransaction {
            ActiveAccountLoader(repository).load()
        }
    }
}
