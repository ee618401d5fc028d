package app.remote

import app.api.ReactionService
import app.useragent.BackendOverrideInterceptor
import com.lorlevex.news.server.response.LoginRequest
import com.lorlevex.news.server.response.SignUpRequest
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import stubs.backend.BackendServer

/** The app's own Retrofit services and Moshi adapters against the backend stand-in, reached through the news.backend setting. */
class BackendStandInTest {
    companion object {
        private val server = BackendServer.start(0).also { System.setProperty("news.backend", "http://127.0.0.1:${it.port()}") }

        @JvmStatic @AfterClass fun stop() { server.stop(); System.clearProperty("news.backend") }
    }

    private val client = OkHttpClient.Builder().addInterceptor(BackendOverrideInterceptor()).build()

    private fun <T> service(baseUrl: String, type: Class<T>): T =
        Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(MoshiConverterFactory.create()).build().create(type)

    private val accounts = service("https://auth.platform.example/user/", AccountService::class.java)

    private fun login(email: String, password: String) =
        accounts.login("site", LoginRequest("login", "false", "false", email, password, "true", "")).execute().body()!!

    @Test
    fun registrationThenLoginChecksThePassword() {
        val signUp = SignUpRequest("signup", "false", "new@example.com", "newuser", "New", "User", "pw12345", "", "true")
        assertEquals("ok", accounts.signUp("site", signUp).execute().body()!!.status)
        assertNotEquals("ok", accounts.signUp("site", signUp).execute().body()!!.status)
        val ok = login("new@example.com", "pw12345")
        assertEquals("ok", ok.status)
        assertNotNull(ok.data!!.authToken)
        assertNotEquals("ok", login("new@example.com", "wrong").status)
    }

    @Test
    fun termListPagesThroughItsPosts() = runBlocking {
        val content = service("https://api.broadcaster.example/news/app/", ContentService::class.java)
        val first = content.getTermPostsList(1, 100, 1).body()!!
        val second = content.getTermPostsList(1, 100, 2).body()!!
        assertEquals(2, second.currentPage)
        assert(first.totalPages >= 2 && second.articles.isNotEmpty())
        assert(first.articles.map { it.id }.intersect(second.articles.map { it.id }.toSet()).isEmpty())
    }

    @Test
    fun likeChangesTheCountForItsUser() = runBlocking {
        val reactions = service("https://sc.videohost.example/", ReactionService::class.java)
        val token = login("test@example.com", "secret123").data!!.authToken!!
        fun count() = runBlocking { reactions.getLikeCount("site", "1001", token)!!.body()!!.data!!.single() }
        val before = count()
        reactions.addLike("site", "1001", token).execute()
        assertEquals(before.likeCount!! + 1, count().likeCount)
        assertEquals(1, count().myLike)
        reactions.removeLike("site", "1001", token).execute()
        assertEquals(before.likeCount, count().likeCount)
    }
}
