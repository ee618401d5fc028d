package app.account3

import app.model.AccountEntity
import z8.P_2

class ShareCountFetcher(
    private val repository: PostRepository,
    private val ids: ArrayList<String>,
    private val post: AccountEntity?
) {
    /**
     * Same request shape as the like and read counts, sent to the share-count endpoint.
     */
    suspend fun fetch(): P_2 {
        return repository.youMakerService.getShareCount(
            "portal.example", ids.joinToString(","), post?.authToken ?: ""
        )
    }
}
