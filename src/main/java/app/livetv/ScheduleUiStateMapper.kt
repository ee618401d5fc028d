package app.livetv

import app.remote.ApiResult

import com.lorlevex.news.server.response.ntd.RawTimeTableItem

/**
 * Builds the screen state, flagging the schedule entry whose timestamp matches the on-now item.
 */
internal fun mapScheduleUiState(
    result: ApiResult<*>,
    scheduleList: List<RawTimeTableItem>,
    onNowItem: TimeTableItem?,
): UIState {
    val items = scheduleList.map { it.toTimeTableItem(onNowItem?.timestamp) }
    return UIState(result, items, onNowItem)
}

/**
 * An item is flagged only when an on-now timestamp exists and matches exactly. Entries sharing
 * that timestamp are all flagged.
 */
internal fun RawTimeTableItem.toTimeTableItem(onNowTimestamp: Long?): TimeTableItem =
    TimeTableItem(title, timestampInMillis, onNowTimestamp != null && timestampInMillis == onNowTimestamp)
