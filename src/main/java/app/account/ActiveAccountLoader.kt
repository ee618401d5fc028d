/*
 * Logs out the newest active account and makes the stored anonymous account active instead. Each
 * step is its own Room call: a playSubscriptionDao task runs first, then the active row is read
 * and written back cleared, and then the anonymous row is read and written back with active set.
 * AccountInitializer runs load inside a transaction, so these writes commit or roll back as one.
 */
package app.account

import android.os.CancellationSignal
import app.db.BackgroundTask
import app.db.UserQuery
import app.db.UserWriteTask
import app.model.AccountEntity
import androidx.room.RoomSQLiteQuery
import androidx.room.CoroutinesRoom

class ActiveAccountLoader(private val repository: AccountRepositoryImpl) {
    suspend fun load() {
        val playSubscriptionDao = repository.playSubscriptionDao
        // Runs before the account lookup, so it still happens when no active account exists and
        // load returns early.
        CoroutinesRoom.execute(
            playSubscriptionDao.database,
            true,
            BackgroundTask(playSubscriptionDao, 0)
        )
        val accountDao = repository.accountDao
        // When several rows are active, the one with the highest id is chosen.
        val activeQuery = RoomSQLiteQuery.acquire("select * from accounts where active = 1 order by id desc LIMIT 1", 0)
        // Without an active account nothing else is reset
        val activeAccount = CoroutinesRoom.execute(
            accountDao.database,
            false,
            CancellationSignal(),
            UserQuery(accountDao, activeQuery, 3)
        ) as AccountEntity? ?: return
        // The old row is written back with an empty token and with loggedIn and active both false,
        // which ends its session.
        CoroutinesRoom.execute(
            accountDao.database,
            true,
            UserWriteTask(accountDao, activeAccount.copy(authToken = "", loggedIn = false, active = false), 1)
        )
        // If no anonymous row exists, the safe-call chain skips the write and no account is left
        // active.
        val anonymousQuery = RoomSQLiteQuery.acquire("select * from accounts where anonymous = 1 LIMIT 1", 0)
        (CoroutinesRoom.execute(
            accountDao.database,
            false,
            CancellationSignal(),
            UserQuery(accountDao, anonymousQuery, 1)
        ) as AccountEntity?)
            ?.copy(active = true)
            ?.let {
                CoroutinesRoom.execute(
                    accountDao.database,
                    true,
                    UserWriteTask(accountDao, it, 1)
                )
            }
    }
}
