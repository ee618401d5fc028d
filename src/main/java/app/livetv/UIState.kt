/*
 * Holds the screen states for live TV. ChannelUiState pairs a result with the channel list that
 * the pager is built from. UIState pairs a result with a schedule and the item on now, and its
 * hand-written equals, hashCode and toString cover exactly those three properties.
 */
package app.livetv

import app.remote.ApiResult
import com.lorlevex.news.server.response.ntd.RawTVChannel

/**
 * ChannelsFragment builds its pages from tvChannelList, the list a successful result carries.
 */
data class ChannelUiState(val result: ApiResult<*>, val tvChannelList: List<RawTVChannel>)

class UIState(
    val result: ApiResult<*>,

    val scheduleList: List<TimeTableItem>,

    val onNowItem: TimeTableItem?,
) {
    /**
     * Two states are equal only when all three properties are equal; a null onNowItem matches only
     * another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || !(other is UIState)) return false

        if (result != other.result) return false
        if (scheduleList != other.scheduleList) return false
        if (onNowItem != other.onNowItem) return false

        return true
    }

    /**
     * Combines the properties with the multiplier 31; a null onNowItem adds 0, so equal states
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = result.hashCode()
        result = 31 * result + scheduleList.hashCode()
        result = 31 * result + (onNowItem?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UIState(result=$result, scheduleList=$scheduleList, onNowItem=$onNowItem)"
    }
}
