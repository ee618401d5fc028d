/*
 * Loads a channel's time table and works out which entry is on now. Setting the channel id or
 * bumping the reload counter restarts the request, and a Success stores the list and the fetch
 * time. A progress clock combined with that list yields the on-now item. The request result, the
 * list and the on-now item are merged into the UIState that the screen observes as LiveData.
 */
package app.livetv

import android.text.format.DateUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import app.account3.PostRepository
import app.remote.LoadingState
import app.remote.Success

import com.lorlevex.news.server.response.ntd.RawTimeTableItem

import dagger.hilt.android.lifecycle.HiltViewModel

import java.util.Timer
import java.util.concurrent.atomic.AtomicInteger

import javax.inject.Inject

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class ScheduleViewModel @Inject constructor(val repository: PostRepository) : ViewModel() {

    private val channelIdFlow = MutableStateFlow("")

    private val reloadFlow = MutableStateFlow(0)

    val progressFlow = MutableStateFlow(0L)

    private val scheduleFlow = MutableStateFlow(emptyList<RawTimeTableItem>())

    var refreshTimer = Timer()
    private var expiryTimer = Timer()

    private val requestCounter = AtomicInteger(0)

    /** The channel page's fullscreen orientation lock: 0 none, 1 portrait, 2 landscape (VideoOrientationListener). */
    val orientationState = AtomicInteger(0)

    val uiState: LiveData<UIState>

    init {
        // flatMapLatest cancels an unfinished request when a new id or reload arrives.
        val resultFlow = combine(channelIdFlow, reloadFlow) { channelId, _ -> channelId }
            .flatMapLatest { channelId -> repository.getTimeTable(channelId) }
            .onEach { result ->
                if (result is Success) {
                    // Only a Success moves this, so a failed load does not restart the hour-long
                    // window.
                    lastFetchTime = System.currentTimeMillis()
                    scheduleFlow.value = result.data.timetable
                }
            }
            .stateIn(viewModelScope, SharingStarted.Eagerly, LoadingState)
        // Picks the last entry in list order that starts at or before now: with starts 1000, 2000
        // and 3000 and now 2500, that is the 2000 entry; with now 500 it is null.
        val onNowFlow = combine(progressFlow, scheduleFlow) { now, schedule ->
            schedule.lastOrNull { it.timestampInMillis <= now }
                ?.let { TimeTableItem(it.title, it.timestampInMillis, true) }
        }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)
        uiState = combine(resultFlow, scheduleFlow, onNowFlow) { result, scheduleList, onNowItem ->
            mapScheduleUiState(result, scheduleList, onNowItem)
        }
            .stateIn(viewModelScope, SharingStarted.Eagerly, UIState(LoadingState, emptyList(), null))
            .asLiveData()
    }

    fun loadChannel(channelId: String, force: Boolean = false) {
        // With lastFetchTime T, unforced calls before T + 3,600,000 ms request nothing.
        if (force || System.currentTimeMillis() > lastFetchTime + DateUtils.HOUR_IN_MILLIS) {
            // Bumping the reload counter makes the combined flow emit even for the same id, so
            // flatMapLatest requests the time table again.
            channelIdFlow.update { channelId }
            reloadFlow.update { it + 1 }
        }
        // A cancelled Timer cannot schedule again, so a new one replaces it; only the latest
        // call's forced reload an hour later stays pending.
        expiryTimer.cancel()
        expiryTimer = Timer()
        expiryTimer.schedule(
            DeferredTask(this, channelId),
            DateUtils.HOUR_IN_MILLIS
        )
    }

    override fun onCleared() {
        expiryTimer.cancel()
        super.onCleared()
    }

    companion object {
        const val DEFAULT_COUNT = 0
        /**
         * A companion value, so one fetch time is shared by every instance; it starts at class
         * load.
         */
        var lastFetchTime = System.currentTimeMillis()
    }
}
