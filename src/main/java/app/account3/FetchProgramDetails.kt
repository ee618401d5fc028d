/*
 * Requests one program's details and emits the body to the flow collector, or a default response
 * when the body is null; a failed status throws with the HTTP message.
 */
package app.account3

import com.lorlevex.news.server.response.ntd.GetProgramDetailsResponse
import kotlinx.coroutines.flow.FlowCollector

class FetchProgramDetails(
    private val repository: PostRepository,
    private val programId: Int
) {
    suspend operator fun invoke(emitter: FlowCollector<GetProgramDetailsResponse>) {
        val response = repository.apiService.getProgramDetail(programId, 1)

        if (response.raw().isSuccessful) {
            emitter.emit(response.body() ?: GetProgramDetailsResponse())
        } else {
            throw Exception(response.message())
        }
    }
}
