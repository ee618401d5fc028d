/*
 * Builds an AccountEntity stamped with the current time from a sign-up response and stores it
 * through AccountUpdater on the local IO dispatcher, the same way loginAccountSaver does.
 */
package app.account3

import app.account.AccountRepositoryImpl
import app.account.AccountUpdater
import app.model.AccountEntity
import com.lorlevex.news.server.response.YmkSignUpResponse
import java.util.Date
import kotlinx.coroutines.withContext

suspend fun AccountRepository.signUpAccountSaver(response: YmkSignUpResponse) {
    val source = localDataSource as AccountRepositoryImpl
    // Null data yields an entity with all user fields null.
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
