package app.account3

import app.account.AccountRepositoryImpl
import app.account.LoginResponseSaver
import app.remote.Success
import com.lorlevex.news.server.response.YmkLoginResponse
import kotlinx.coroutines.withContext

suspend fun loginCacheUpdate(repo: AccountRepository, result: Success) {
    // Both casts throw if the result is not login data or the source is not AccountRepositoryImpl.
    val data = result.data as YmkLoginResponse.YmkLoginResponseData
    val source = repo.localDataSource as AccountRepositoryImpl
    withContext(source.ioDispatcher) { LoginResponseSaver(source, data).save() }
}
