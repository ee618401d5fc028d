package app.dortadex.ui

import com.lorlevex.news.server.response.GetTermListResponse

/**
 * One row holding all program terms. Its view type defaults to 106.
 */
data class ProgramsItem(
    val programs:List<GetTermListResponse>,
    override val epochViewType: Int = 106
) : DortaDexRow
