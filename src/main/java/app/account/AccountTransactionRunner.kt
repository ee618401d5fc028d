/*
 * Runs AnonymousAccountCreator inside one Room transaction on the repository's database, so its
 * anonymous-account lookup and inserts commit or roll back together.
 */
package app.account

import androidx.room.withTransaction
import com.lorlevex.news.db.PostDatabase
import kotlinx.coroutines.CoroutineScope

class AccountTransactionRunner(
    private val repository: AccountRepositoryImpl,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val database: PostDatabase = repository.database
        val block = AnonymousAccountCreator(repository)
        database.withTransaction { block() }
    }
}
