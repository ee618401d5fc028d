/*
 * Turns a request into a flow of results, chosen by the mode fixed at construction: mode 0
 * forwards post stats for an account, and any other mode forwards a page of term posts from the
 * view model's post repository.
 */
package app.programs.ui

import app.home.feed.GetPostCountsInput as PostCountsInput
import app.dortadex.ui.ProgramsViewModel
import app.remote.Success
import com.lorlevex.news.server.response.GetTermPostsListResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class BundleWrapper(
    private val mode: Int,
    private val source: ProgramsViewModel
) {
    suspend fun invoke(collector: FlowCollector<Any?>, request: Any?) {
        when (mode) {
            0 -> {
                // Any other request type fails this cast.
                request as PostCountsInput
                collector.emitAll(
                    source.postRepository.observePostStats(request.accountId, request.postIds)
                )
            }
            else -> {
                request as TermPostsRequest
                // A term id of 0 or a page size below 1, say term 5 with size 0, clears posts
                // state and the pending collection and emits one empty Success instead of
                // querying.
                if (request.termId == 0 || request.pageSize < 1) {
                    val programsState = source.postsState
                    while (true) {
                        val old = programsState.value
                        if (programsState.compareAndSet(old, emptyList())) break
                    }
                    source.pending.clear()
                    collector.emitAll(
                        flowOf(
                            Success(
                                GetTermPostsListResponse()
                            )
                        )
                    )
                    return
                }
                collector.emitAll(
                    source.postRepository.termPostsFlow(request.termId, request.pageSize)
                )
            }
        }
    }
}
