/*
 * Inserts or merges an account keyed by username and marks it logged in and active. It looks for a
 * stored row with the same username. If there is none, the given account is written with both
 * flags set. Otherwise the stored row is kept, but it takes the names, token, user reference and
 * session data from the given account. A final QueryCallable step then runs with the username.
 */
package app.account

import android.os.CancellationSignal
import app.db.QueryCallable
import app.db.UserQuery
import app.db.UserWriteTask
import app.model.AccountEntity
import androidx.room.RoomSQLiteQuery
import androidx.room.CoroutinesRoom

class UsernameAccountSaver(
    private val savedAccount: AccountEntity,
    private val repository: AccountRepositoryImpl
) {
    suspend fun save() {
        val name = savedAccount.username
        val accountDao = repository.accountDao
        // A null username skips the lookup, so the first branch below is always taken and the
        // closing QueryCallable step is skipped too.
        val matchingAccount = name?.let {
            val query = RoomSQLiteQuery.acquire("select * from accounts where username = ? LIMIT 1", 1)
            query.bindString(1, it)
            CoroutinesRoom.execute(
                accountDao.database,
                false,
                CancellationSignal(),
                UserQuery(accountDao, query, 0)
            ) as AccountEntity?
        }

        if (matchingAccount == null) {
            CoroutinesRoom.execute(
                accountDao.database,
                true,
                UserWriteTask(
                    accountDao,
                    savedAccount.copy(
                        loggedIn = true,
                        active = true
                    ),
                    0
                )
            )
        } else {
            // Any field not listed here, such as username, keeps the stored row's value rather
            // than the incoming one.
            CoroutinesRoom.execute(
                accountDao.database,
                true,
                UserWriteTask(
                    accountDao,
                    matchingAccount.copy(
                        firstName = savedAccount.firstName,
                        lastName = savedAccount.lastName,
                        authToken = savedAccount.authToken,
                        loggedIn = true,
                        active = true,
                        userRef = savedAccount.userRef,
                        sessionId = savedAccount.sessionId,
                        sessionTimestamp = savedAccount.sessionTimestamp
                    ),
                    1
                )
            )
        }
        // Runs only after the account row has been written, and only when a username exists.
        name?.let {
            CoroutinesRoom.execute(
                accountDao.database,
                true,
                QueryCallable(0, accountDao, it)
            )
        }
    }
}
