package app.account3

import app.model.AccountEntity
import z8.P_2

class ReadCountFetcher(
    private val repository: PostRepository,
    private val ids: ArrayList<String>,
    private val post: AccountEntity?
) {
    /**
     * Example: ids [a, b] are sent as "a,b"; no account means an empty token.
     */
    suspend fun fetch(): P_2 {
        return repository.youMakerService.getReadCount(
            "portal.example", ids.joinToString(","), post?.authToken ?: ""
        )
    }
}
