package app.programs

import app.home.feed.GetPostCountsInput as PostCountsInput
import app.remote.Success
import com.lorlevex.news.server.response.ntd.GetProgramDetailsResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update

// Kind 0 loads the post statistics, any other kind loads the program details
class ProgramDetailsSuspendFunction(
    private val kind: Int,
    private val viewModel: ProgramDetailViewModel
) {

    /**
     * The input must match kind: PostCountsInput for 0, ProgramDetailInput otherwise, or the cast
     * throws.
     */
    suspend fun invoke(collector: FlowCollector<Any?>, `object`: Any?) {
        val result: Flow<Any> = if (kind == 0) {
            val countsInput = `object` as PostCountsInput
            viewModel.postRepository.observePostStats(
                accountId = countsInput.accountId,
                postIds = countsInput.postIds
            )
        } else {
            val programInput = `object` as ProgramDetailInput
            val programId = programInput.programId

            // An id of 0 makes no request.
            if (programId == 0) {
                // Clear the latest posts and the cached list
                viewModel.latestPosts.update { emptyList() }
                viewModel.posts = emptyList()

                // Emit a Success state with an empty response
                flowOf(Success(GetProgramDetailsResponse()))
            } else {
                viewModel.postRepository.fetchProgramDetails(programId = programId)
            }
        }

        // Suspends until the chosen flow completes; under transformLatest a newer input cancels it
        // first.
        collector.emitAll(result)
    }
}
