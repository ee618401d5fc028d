/*
 * Checks the app's Retrofit services and their JSON adapters, taken from MainApplication's
 * generated AppComponent, against a local backend server: sign-up followed by login, paging
 * through a term's posts, and adding and removing a like. The server starts once for the class, so
 * data written by one test, such as a registered user or a like, stays in place for the tests
 * after it.
 */
package app.remote

import start.stopStandIn
import start.startStandIn
import app.api.ReactionService
import app.core.AppComponent
import com.lorlevex.news.MainApplication
import com.lorlevex.news.server.response.LoginRequest
import com.lorlevex.news.server.response.SignUpRequest
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendServer

/** The Retrofit services and Moshi adapters that the app's component builds, against the backend stand-in, reached through the news.backend setting. */
@RunWith(RobolectricTestRunner::class)
class BackendStandInTest {
    companion object {
        private lateinit var server: BackendServer

        @JvmStatic @BeforeClass fun start() { server = startStandIn() }

        @JvmStatic @AfterClass fun stop() { stopStandIn(server) }
    }

    /**
     * The services come from the application's own component, so they carry its configured base
     * URL and converters.
     */
    private val component = (RuntimeEnvironment.getApplication() as MainApplication).generatedComponent() as AppComponent

    private val accounts = component.accountServiceProvider.get() as AccountService

    private fun login(email: String, password: String) =
        accounts.login("site", LoginRequest("login", "false", "false", email, password, "true", "")).execute().body()!!

    @Test
    fun registrationThenLoginChecksThePassword() {
        val signUp = SignUpRequest("signup", "false", "new@example.com", "newuser", "New", "User", "pw12345", "", "true")
        assertEquals("ok", accounts.signUp("site", signUp).execute().body()!!.status)
        // The second identical sign-up must not report ok, because the account already exists.
        assertNotEquals("ok", accounts.signUp("site", signUp).execute().body()!!.status)
        val ok = login("new@example.com", "pw12345")
        assertEquals("ok", ok.status)
        assertNotNull(ok.data!!.authToken)
        // A wrong password for an existing email must not log in.
        assertNotEquals("ok", login("new@example.com", "wrong").status)
    }

    @Test
    fun termListPagesThroughItsPosts() = runBlocking {
        val content = component.contentServiceProvider.get() as ContentService
        // The third argument picks the page, counted from 1.
        val first = content.getTermPostsList(1, 31761, 1).body()!!
        val second = content.getTermPostsList(1, 31761, 2).body()!!
        assertEquals(2, second.currentPage)
        assert(first.totalPages >= 2 && second.articles.isNotEmpty())
        // No id appears on both pages, so the pages do not overlap.
        assert(first.articles.map { it.id }.intersect(second.articles.map { it.id }.toSet()).isEmpty())
    }

    @Test
    fun likeChangesTheCountForItsUser() = runBlocking {
        val reactions = component.reactionServiceProvider.get() as ReactionService
        val token = login("test@example.com", "secret123").data!!.authToken!!
        // count is called outside any coroutine, so it opens its own runBlocking to call the
        // suspending getLikeCount; single() fails unless exactly one entry comes back.
        fun count() = runBlocking { reactions.getLikeCount("site", "1001", token)!!.body()!!.data!!.single() }
        val before = count()
        reactions.addLike("site", "1001", token).execute()
        // Adding the like raises the count by one and sets myLike to 1 for this token's user;
        // removing it brings back the count from before.
        assertEquals(before.likeCount!! + 1, count().likeCount)
        assertEquals(1, count().myLike)
        reactions.removeLike("site", "1001", token).execute()
        assertEquals(before.likeCount, count().likeCount)
    }
}
