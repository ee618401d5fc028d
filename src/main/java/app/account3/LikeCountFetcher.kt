/*
 * Requests like counts for all ids in one call. For example, ids ["3","8"] are sent as "3,8"
 * together with the account's auth token, or an empty token when the account is null.
 */
package app.account3

import app.model.AccountEntity
import com.lorlevex.news.server.response.youmakersc.GetLikeCountResponse
import retrofit2.Response

class LikeCountFetcher(
    private val repository: PostRepository,
    private val ids: ArrayList<String>,
    private val post: AccountEntity?
) {
    suspend fun fetch(): Response<GetLikeCountResponse?>? {
        return repository.youMakerService.getLikeCount(
            "portal.example", ids.joinToString(","), post?.authToken ?: ""
        )
    }
}
