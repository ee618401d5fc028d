/*
 * Pairs the program-details load result with the clip posts that the adapter shows.
 */
package app.programs

import app.remote.ApiResult

data class ProgramDetailTopUiState(
    val result: ApiResult<*>,
    val latestClipsPosts: List<Any?>
)
