package app.livetv

import app.remote.ApiResult

/**
 * ChannelsFragment builds its pages from result.data, not from tvChannelList.
 */
data class UIState(val result: ApiResult, val tvChannelList: List<TvChannel>)
