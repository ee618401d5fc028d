/*
 * Holds the feed screen's state: the latest load result, the posts currently shown and the program
 * terms.
 */
package app.dortadex.ui

import com.lorlevex.news.server.response.RawTerm
import app.remote.ApiResult
import com.lorlevex.news.features.home.top.HomeNewsPost

data class DortaDexUiState(
    val getTermPostsListResult: ApiResult<*>,
    val currentItems: List<HomeNewsPost>,
    val programs: List<RawTerm>
)
