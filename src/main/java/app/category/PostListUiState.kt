package app.category

import app.remote.ApiResult
import com.lorlevex.news.server.response.GetTermPostsListResponse

/**
 * PostListViewModel's screen state: the last term-posts response (LoadingState until one comes)
 * and the cached items. Written from its callers.
 */
data class PostListUiState(val response: ApiResult<GetTermPostsListResponse>, val resource: List<Any?>)
