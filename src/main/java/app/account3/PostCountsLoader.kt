/*
 * Opens a coroutine scope and returns PostCountsCombiner's result: Success with merged like, read
 * and share counts, or Error when a request throws.
 */
package app.account3

import app.model.AccountEntity
import app.remote.ApiResult
import com.lorlevex.news.server.response.RawPostCountResponse
import kotlinx.coroutines.coroutineScope

class PostCountsLoader(
    private val ids: ArrayList<String>,
    private val repository: PostRepository,
    private val post: AccountEntity?
) {
    suspend fun load(): ApiResult<RawPostCountResponse?> = coroutineScope {
        PostCountsCombiner(ids, repository, post).fetch(this)
    }
}
