/*
 * Requests one page of posts for a term and emits the body to the flow collector, or a default
 * response when the body is null; a failed status throws with the HTTP message, ending the flow.
 */
package app.account3

import com.lorlevex.news.server.response.GetTermPostsListResponse
import kotlinx.coroutines.flow.FlowCollector

class FetchTermPosts(
    private val repository: PostRepository,
    private val term: Int,
    private val page: Int
) {
    suspend operator fun invoke(emitter: FlowCollector<GetTermPostsListResponse>) {
        val response = repository.apiService.getTermPostsList(1, term, page)

        if (response.raw().isSuccessful) {
            emitter.emit(response.body() ?: GetTermPostsListResponse())
        } else {
            throw Exception(response.message())
        }
    }
}
