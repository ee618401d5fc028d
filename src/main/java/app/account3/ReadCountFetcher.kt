/*
 * Requests read counts for all ids in one call. For example, ids ["3","8"] are sent as "3,8"
 * together with the account's auth token, or an empty token when the account is null.
 */
package app.account3

import app.model.AccountEntity
import com.lorlevex.news.server.response.youmakersc.GetReadCountResponse
import retrofit2.Response

class ReadCountFetcher(
    private val repository: PostRepository,
    private val ids: ArrayList<String>,
    private val post: AccountEntity?
) {
    suspend fun fetch(): Response<GetReadCountResponse?>? {
        return repository.youMakerService.getReadCount(
            "portal.example", ids.joinToString(","), post?.authToken ?: ""
        )
    }
}
