/*
 * Reads the newest active account (the highest id among rows with active = 1) through Room's
 * coroutine executor and returns whatever UserQuery yields, typed as Any? for the caller to cast.
 */
package app.account

import android.os.CancellationSignal
import app.db.AccountDao
import app.db.UserQuery
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.CoroutineScope

class ActiveAccountQuery(
    private val repository: AccountRepositoryImpl,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val accountDao: AccountDao = repository.accountDao
        val sql = "select * from accounts where active = 1 order by id desc LIMIT 1"
        val statement = RoomSQLiteQuery.acquire(sql, 0)
        val cancellationSignal = CancellationSignal()
        val callable = UserQuery(accountDao, statement, 3)
        // Passing false runs the read without a transaction; the cancellation signal lets Room
        // abort the query if the calling coroutine is cancelled.
        return CoroutinesRoom.execute(
            accountDao.database,
            false,
            cancellationSignal,
            callable
        )
    }
}
