package app.dortadex.ui

import com.lorlevex.news.server.response.RawTerm

/**
 * A DortaDexRow holding a list of RawTerm programs; its view type defaults to 106.
 */
data class ProgramsItem(
    val programs:List<RawTerm>,
    override val epochViewType: Int = 106
) : DortaDexRow
