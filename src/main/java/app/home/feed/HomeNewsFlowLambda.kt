/*
 * Runs one of three flow bodies picked by kind, casting owner and value to what that body needs.
 * Kind 0 streams post stats for an account and id list. Kind 1 emits one UI state mapped from a
 * four-element argument array. Any other kind streams the timetable for a channel.
 */
package app.home.feed

import app.livetv.ScheduleViewModel
import app.remote.ApiResult
import app.remote.LoadingState
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import database.migrations.PostCount
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class HomeNewsFlowLambda(
    private val owner: Any,
    private val kind: Int,
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, value: Any?) {
        when (kind) {
            0 -> {
                val viewModel = owner as HomeNewsViewModel
                val input = value as GetPostCountsInput
                collector.emitAll(viewModel.postRepository.observePostStats(input.accountId, input.postIds))
            }
            1 -> {
                // args must hold, in this order, the API result, the counts map keyed by post id,
                // the schedule string and the sign-in flag; any other type at a slot throws
                // ClassCastException.
                val args = value as Array<*>
                val mapper = owner as HomeNewsSectionMapper
                collector.emit(
                    mapper.map(
                        result = args[0] as ApiResult<GetTopPostsListResponse>,
                        countsById = args[1] as Map<Long, PostCount>,
                        schedule = args[2] as String,
                        isSignedIn = args[3] as Boolean,
                    ),
                )
            }
            else -> {
                val channel = value as String
                val repository = (owner as ScheduleViewModel).repository
                // An empty channel emits only LoadingState and never calls the repository.
                collector.emitAll(
                    if (channel.isEmpty()) flowOf(LoadingState) else repository.getTimeTable(channel),
                )
            }
        }
    }
}
