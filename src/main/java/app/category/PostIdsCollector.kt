/*
 * Fetches posts for every raw post's id through the view model's post repository, inside a
 * coroutine scope.
 */
package app.category

import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import kotlinx.coroutines.coroutineScope

suspend fun List<GetTopPostsListResponse.RawPost>.collectPostIds(
    categoryViewModel: PostListViewModel
) = coroutineScope {
    categoryViewModel.postRepository.fetchNtdPosts(map { it.id })
}
