/*
 * Writes a login response's auth token, session id and user id to the account table through
 * UpdateCallable, stamped with the current time in milliseconds.
 */
package app.account

import app.db.UpdateCallable
import androidx.room.CoroutinesRoom
import com.lorlevex.news.server.response.YmkLoginResponse
import java.util.Date

class LoginResponseSaver(
    private val repository: AccountRepositoryImpl,
    private val data: YmkLoginResponse.YmkLoginResponseData
) {
    suspend fun save() {
        val accountDao = repository.accountDao
        val userId = data.userId
        val time = Date().time
        CoroutinesRoom.execute(
            accountDao.database,
            true,
            UpdateCallable(accountDao, data.authToken, time, data.sessionId, userId)
        )
    }
}
