/*
 * Saves the data of a successful login through LoginResponseSaver on the local IO dispatcher.
 * refreshStaleLogin waits for it to finish.
 */
package app.account3

import app.account.AccountRepositoryImpl
import app.account.LoginResponseSaver
import app.remote.Success
import com.lorlevex.news.server.response.YmkLoginResponse
import kotlinx.coroutines.withContext

suspend fun loginCacheUpdate(repo: AccountRepository, result: Success<YmkLoginResponse.YmkLoginResponseData>) {
    // The cast throws if the source is not AccountRepositoryImpl.
    val data = result.data
    val source = repo.localDataSource as AccountRepositoryImpl
    withContext(source.ioDispatcher) { LoginResponseSaver(source, data).save() }
}
