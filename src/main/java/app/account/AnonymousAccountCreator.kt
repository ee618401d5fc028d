/*
 * Makes sure an anonymous account row exists: it looks up any account flagged anonymous and, only
 * when none comes back, inserts a blank active anonymous account and then runs AccountIdTask with
 * that entity's id. AccountTransactionRunner calls it inside withTransaction, so the lookup and
 * both writes commit or roll back together.
 */
package app.account

import android.os.CancellationSignal
import app.db.AccountDao
import app.db.AccountIdTask
import app.db.UserQuery
import app.db.UserWriteTask
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.model.AccountEntity

class AnonymousAccountCreator(
    private val repository: AccountRepositoryImpl,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val accountDao: AccountDao = repository.accountDao
        val sql = "select * from accounts where anonymous = 1 LIMIT 1"
        val statement = RoomSQLiteQuery.acquire(sql, 0)
        val cancellationSignal = CancellationSignal()
        val callable = UserQuery(accountDao, statement, 1)
        // The lookup itself opens no transaction; the cast means UserQuery must return an
        // AccountEntity or null, or this throws ClassCastException.
        val response = CoroutinesRoom.execute(
            accountDao.database,
            false,
            cancellationSignal,
            callable
        ) as AccountEntity?
        if (response == null) {
            // No anonymous account yet: store an empty one, then run the id task for it
            val account = AccountEntity(firstName = "", authToken = "", active = true, anonymous = true)
            val accountDao2: AccountDao = repository.accountDao
            val transactionCallable = UserWriteTask(accountDao2, account, 0)
            // Passing true makes Room run the write in a transaction; the id task below starts
            // only after this insert call returns.
            CoroutinesRoom.execute(
                accountDao2.database,
                true,
                transactionCallable
            )
            val accountDao3: AccountDao = repository.accountDao
            val idTask = AccountIdTask(0, accountDao3, account.id)
            CoroutinesRoom.execute(
                accountDao3.database,
                true,
                idTask
            )
        }
    }
}
