/*
 * Finds the timetable entry that has most recently started and arms a timer for the next start.
 * findLast and find scan in list order, so items are expected in ascending timestamp order.
 */
package app.category

import app.livetv.ScheduleViewModel
import app.livetv.ScheduledTask
import app.livetv.TimeTableItem
import com.lorlevex.news.server.response.ntd.RawTimeTableItem
import java.util.Timer

internal class TimeTableScheduler(
    private val viewModel: ScheduleViewModel,
    private val items: List<RawTimeTableItem>
) {
    private fun run(): TimeTableItem? {
        val currentTime = System.currentTimeMillis()
        val currentItem =
                items.findLast { it.timestampInMillis <= currentTime }?.run {
                    TimeTableItem(
                            title,
                            timestampInMillis,
                            timestampInMillis == timestampInMillis)
                }
        // The old timer is cancelled first so that only one refresh is left pending.
        viewModel.refreshTimer.cancel()
        val nextItemTimestamp = currentItem?.timestamp ?: System.currentTimeMillis()
        // With no started item, the search counts from now; with no later item, no timer is set.
        items.find { it.timestampInMillis > nextItemTimestamp }?.let {
            val timer = Timer()
            // The delay is measured from now, so a start 90000 ms ahead gives a 90000 ms delay.
            timer.schedule(
                    ScheduledTask(viewModel), it.timestampInMillis - System.currentTimeMillis())
            viewModel.refreshTimer = timer
        }

        return currentItem
    }
}
