/*
 * Holds one API result of any payload type as UI state.
 */
package app.home.feed

import app.remote.ApiResult

data class HomeTopUiState(
        val result: ApiResult<*>
)
