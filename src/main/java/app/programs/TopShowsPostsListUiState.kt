/*
 * Holds an API call result together with the sections built for display.
 */
package app.programs

import app.remote.ApiResult

data class TopShowsPostsListUiState(
    val result: ApiResult<*>,
    val sections: List<HomeProgramsViewSection>
    ) {

}
