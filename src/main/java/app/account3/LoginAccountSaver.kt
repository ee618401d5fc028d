/*
 * Maps a login response into an AccountEntity stamped with the current time and stores it through
 * AccountUpdater on the local IO dispatcher.
 */
package app.account3

import app.account.AccountRepositoryImpl
import app.account.AccountUpdater
import app.model.AccountEntity
import com.lorlevex.news.server.response.YmkLoginResponse
import java.util.Date
import kotlinx.coroutines.withContext

suspend fun AccountRepository.loginAccountSaver(response: YmkLoginResponse) {
    val source = localDataSource as AccountRepositoryImpl
    // Null data still produces an entity, with every user field null.
    val data = response.data
    val now = Date().time
    val entity = AccountEntity(
        userRef = data?.userId,
        firstName = data?.userFirstName,
        lastName = data?.userLastName,
        username = data?.userEmail,
        authToken = data?.authToken,
        sessionId = data?.sessionId,
        sessionTimestamp = now
    )
    withContext(source.ioDispatcher) { AccountUpdater(entity, source).update() }
}
