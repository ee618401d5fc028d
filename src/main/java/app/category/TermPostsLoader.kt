/*
 * Supplies flows for a post list: one mirrors stored post stats for an account, and the other
 * loads one page of a term's posts. Both are extensions on FlowCollector, so they must be called
 * inside a flow builder and emit into it.
 */
package app.category

import app.home.feed.PostCountsInput
import app.model.Account
import app.remote.Success
import com.lorlevex.news.server.response.GetTermPostsListResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.update

internal class TermPostsLoader(private val dependencies: PostListViewModel) {
    fun toPostCountsInput(account: Account, postIds: List<Long>): PostCountsInput =
            PostCountsInput(account.id, postIds)

    suspend fun FlowCollector<Any>.loadPostCounts(postCounts: PostCountsInput) {
        emitAll(
                dependencies.repository.observePostStats(postCounts.accountId,
                        postCounts.postIds))
    }

    suspend fun FlowCollector<Any>.loadTerm(termQuery: TermQuery) {
        // A termId of 0 or a pageSize of 0 or below takes this branch.
        if (termQuery.termId == 0 || termQuery.pageSize < 1) {
            // Invalid query: reset the list and emit an empty response
            dependencies.itemsState.update { emptyList() }
            dependencies.pagedPosts.clear()
            emit(Success(GetTermPostsListResponse()))
            return
        }

        // Otherwise the repository flow is passed through whole, so this call suspends until that
        // flow ends.
        emitAll(dependencies.repository.termPostsFlow(termQuery.termId, termQuery.pageSize))
    }
}
