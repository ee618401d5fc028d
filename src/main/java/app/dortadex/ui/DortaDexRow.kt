package app.dortadex.ui

/**
 * A row of the DortaDex page's list; its view type picks the row's holder in VideoListAdapter.
 */
interface DortaDexRow {
    val epochViewType: Int

    fun getViewType(): Int = epochViewType
}

/**
 * The header row (type 107) put after the programs row; it has no data of its own.
 */
class DortaDexFooter : DortaDexRow {
    override val epochViewType: Int = 107
}
