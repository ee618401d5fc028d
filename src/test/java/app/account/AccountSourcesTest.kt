/*
 * Robolectric tests that build the Room-backed AccountRepositoryImpl and the Retrofit-backed
 * AuthRepositoryImpl, then check logout reset and login. The database opens lazily with each
 * Migration field of ApiLevelRanges added, and local sits on top of it. The logout test writes
 * rows through UserWriteTask and reads the outcome both through ActiveAccountQuery and with raw
 * SQL. The login test starts a BackendServer and stores its base URL in the news.backend system
 * property before building the client with BackendOverrideInterceptor. tearDown undoes the
 * database, server and property so each test begins clean.
 */
package app.account

import androidx.room.Room
import app.core.PrefsWriter
import app.db.UserWriteTask
import app.model.AccountEntity
import app.remote.AccountService
import app.remote.Error
import app.remote.Success
import app.sdk.ApiLevelRanges
import app.useragent.BackendOverrideInterceptor
import com.lorlevex.news.db.PostDatabase
import com.lorlevex.news.server.response.LoginRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import stubs.backend.BackendServer

/** The local and remote account sources as DependencyProvider builds them (indices 1 and 4). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AccountSourcesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db: PostDatabase by lazy {
        val builder = Room.databaseBuilder(context, PostDatabase::class.java, "post-database")
        // Class.fields returns public fields in no fixed order, so sorting by name makes the order
        // of addMigrations repeatable. get(null) reads each field as a static, and the cast
        // requires every such field to be a Migration.
        ApiLevelRanges::class.java.fields.sortedBy { it.name }
            .forEach { builder.addMigrations(it.get(null) as androidx.room.migration.Migration) }
        builder.build()
    }
    private val local by lazy {
        AccountRepositoryImpl(db, db.getAccountDao(), db.getActionLogDao(), PrefsWriter(context), Dispatchers.IO)
    }
    /**
     * This stays null unless the login test starts a server, so tearDown's safe call stops a
     * server only when one exists.
     */
    private var server: BackendServer? = null

    @After
    fun tearDown() {
        db.close()
        server?.stop()
        // The property is JVM-wide, so it is cleared to keep a backend address set here from
        // reaching later tests.
        System.clearProperty("news.backend")
    }

    /**
     * call() runs inside runBlocking on IO, so the row is stored before the test's next step.
     */
    private fun insert(account: AccountEntity) =
        runBlocking(Dispatchers.IO) { UserWriteTask(local.accountDao, account, 0).call() }

    @Test
    fun logoutResetLogsTheActiveAccountOutAndActivatesTheAnonymousOne() {
        // Account 1 is the anonymous fallback, and account 2 is the logged-in, active user whose
        // state initialize() must reset.
        insert(AccountEntity(id = 1, firstName = "", authToken = "", anonymous = true))
        insert(AccountEntity(id = 2, firstName = "Test", authToken = "tok", username = "tester", loggedIn = true, active = true))

        val before = runBlocking { ActiveAccountQuery(local)(this) as AccountEntity? }
        assertEquals(2L, before?.id)

        runBlocking { AccountInitializer(local).initialize() }

        val active = runBlocking { ActiveAccountQuery(local)(this) as AccountEntity? }
        assertEquals(1L, active?.id)
        assertTrue(active!!.anonymous)
        val user = runBlocking(Dispatchers.IO) {
            // A raw query checks the stored columns directly: logged_in and active must both be 0
            // and the token empty.
            db.query("select logged_in, active, auth_token from accounts where id = 2", null)
                .use { it.moveToFirst(); Triple(it.getInt(0), it.getInt(1), it.getString(2)) }
        }
        assertEquals(Triple(0, 0, ""), user)
    }

    @Test
    fun loginSuspendGivesTheSessionOnlyForRightCredentials() {
        // Port 0 lets the system choose a free port, and baseUrl() reports it.
        server = BackendServer.start(0)
        System.setProperty("news.backend", server!!.baseUrl())
        val client = OkHttpClient.Builder().addInterceptor(BackendOverrideInterceptor()).build()
        val service = Retrofit.Builder().baseUrl("https://auth.platform.example/user/").client(client)
            .addConverterFactory(MoshiConverterFactory.create()).build().create(AccountService::class.java)
        val remote = AuthRepositoryImpl(service, Dispatchers.IO)

        // Both calls use the same email and differ only in the password, so only that decides
        // Success or Error.
        val ok = runBlocking { remote.loginSuspend(LoginRequest("login", "", "", "test@example.com", "secret123", "true", "")) }
        assertTrue(ok is Success)
        val data = (ok as Success).data
        assertEquals("test@example.com", data.userEmail)
        assertFalse(data.authToken.isNullOrEmpty())

        val wrong = runBlocking { remote.loginSuspend(LoginRequest("login", "", "", "test@example.com", "nope", "true", "")) }
        assertTrue(wrong is Error)
    }
}
