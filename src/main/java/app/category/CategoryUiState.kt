/*
 * Pairs an API result with the items currently held for display.
 */
package app.category

import app.remote.ApiResult

data class CategoryUiState<T>(
    val getTermPostsListResult: ApiResult<T>, val currentItems: List<T>
)
