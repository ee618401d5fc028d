package app.account3

import app.model.AccountEntity
import z8.P_2

class LikeCountFetcher(
    private val repository: PostRepository,
    private val ids: ArrayList<String>,
    private val post: AccountEntity?
) {
    /**
     * Ids go as one comma-separated string; a null account sends an empty token.
     */
    suspend fun fetch(): P_2 {
        return repository.youMakerService.getLikeCount(
            "portal.example", ids.joinToString(","), post?.authToken ?: ""
        )
    }
}
