/*
 * Wraps a local account store, a remote auth source, a preferences writer and a coroutine scope,
 * casting the first two to their Impl classes to reach their DAO and IO dispatchers. The active
 * account is read either as a Room flow or as a one-shot query on the IO dispatcher. Construction
 * at once launches playerInitCoroutine in the external scope, so the local source must already be
 * usable. refreshStaleLogin chains a remote login with loginCacheUpdate.
 */
package app.account3

import app.account.AccountInitializer
import app.account.ActiveAccountQuery
import app.account.AuthRepository
import app.account.AuthRepositoryImpl
import app.account.AccountRepositoryImpl
import app.account.loginSuspend
import android.text.TextUtils
import app.core.PrefsWriter
import app.db.UserQuery
import app.model.AccountEntity
import app.remote.Success
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import com.lorlevex.news.server.response.LoginRequest
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.account.AccountTransactionRunner

class AccountRepository(
    val localDataSource: app.account.AccountRepository,
    val remoteDataSource: AuthRepository,
    val sharedPrefs: PrefsWriter,
    val externalScope: CoroutineScope
) {

    /**
     * Runs on the first getDefaultName call: it reuses the stored device_id_v2 value, or makes a
     * UUID without dashes (32 hex characters) and saves it, so later reads of the preference
     * return the same value.
     */
    private val lazyDefaultName: Lazy<String> = lazy {
        var deviceId = sharedPrefs.prefs.getString("device_id_v2", "") ?: ""
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "")
            sharedPrefs.saveString("device_id_v2", deviceId)
        }
        deviceId
    }

    init {
        externalScope.launch { playerInitCoroutine(this@AccountRepository) }
    }

    fun activeAccountFlow(): Flow<AccountEntity?> {
        val local = localDataSource as AccountRepositoryImpl
        val dao = local.accountDao
        // The flow reruns this query for the highest-id active row whenever the accounts table
        // changes, and distinctUntilChanged drops repeats of an equal entity.
        val query = RoomSQLiteQuery.acquire("select * from accounts where active = 1 order by id desc LIMIT 1", 0)
        val tables = arrayOf("accounts")
        val callable = UserQuery(dao, query, 2)
        val flow = CoroutinesRoom.createFlow(dao.database, false, tables, callable)
        @Suppress("UNCHECKED_CAST")
        return (flow as Flow<AccountEntity?>).distinctUntilChanged()
    }

    suspend fun loadLocalAccount(): AccountEntity? {
        val source = localDataSource as AccountRepositoryImpl
        return withContext(source.ioDispatcher) { ActiveAccountQuery(source)(this) } as AccountEntity?
    }

    fun getDisplayName(account: AccountEntity?): String? {
        // A null or logged-out account falls back to the device-based default name.
        return if (account != null && account.loggedIn) {
            account.username
        } else {
            getDefaultName()
        }
    }

    fun getDefaultName(): String = lazyDefaultName.value

    suspend fun restoreSubscriptionsFromDevice() {
        val source = localDataSource as AccountRepositoryImpl
        withContext(source.ioDispatcher) { AccountInitializer(source).initialize() }
        sharedPrefs.saveBoolean("subs_restore_from_device", false)
    }

    // Logs in again with the stored session once it is older than an hour
    suspend fun refreshStaleLogin(account: AccountEntity) {
        val sessionId = account.sessionId
        // Without a stored session id there is nothing to log in again with.
        if (sessionId.isNullOrEmpty()) return

        val now = Date().time
        val threshold = 3_600_000L
        // Example: a session stamped at 1,000,000 ms becomes stale once now passes 4,600,000 ms.
        // At exactly one hour it is not stale, because the test is strictly greater.
        val isStale = now - account.sessionTimestamp > threshold
        if (!isStale) return

        val credentials = LoginRequest("", "", "", "", "", "true", sessionId)
        val remote = remoteDataSource as AuthRepositoryImpl
        val result = withContext(remote.ioDispatcher) { remote.loginSuspend(credentials) }

        if (result !is Success) return

        // The job is launched in externalScope but joined, so the caller waits for the save.
        // Cancelling the caller ends the wait but not the save.
        val job = externalScope.launch { loginCacheUpdate(this@AccountRepository, result) }
        job.join()
    }
}

/** Started by AccountRepository's init: makes sure the anonymous account row exists. */
suspend fun playerInitCoroutine(repo: AccountRepository) {
    val source = repo.localDataSource as AccountRepositoryImpl
    withContext(source.ioDispatcher) { AccountTransactionRunner(source)(this) }
}
