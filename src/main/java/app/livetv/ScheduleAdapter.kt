/*
 * Shows schedule entries in a RecyclerView, binding each TimeTableItem's title, start time and
 * on-now badge into ScheduleItemViewHolder rows inflated from item_schedule. New lists arrive
 * through submitList and are compared with DIFF_CALLBACK, so only changed rows are rebound.
 */
package app.livetv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.lorlevex.news.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScheduleAdapter : ListAdapter<TimeTableItem, ScheduleItemViewHolder>(DIFF_CALLBACK) {
    override fun onBindViewHolder(holder: ScheduleItemViewHolder, position: Int) {
        getItem(position).apply {
            holder.titleText.text = title
            // Formats the epoch-millisecond timestamp on a 12-hour clock in the device locale, so
            // in an English locale 14:05 shows as 02:05 PM; a new formatter is built on each bind.
            holder.timeText.text = SimpleDateFormat("hh:mm a", Locale.getDefault())
                .format(Date(timestamp))
            holder.liveBadge.visibility = if (isOnNow) View.VISIBLE else View.GONE
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleItemViewHolder {
        return ScheduleItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_schedule, parent, false)
        )
    }

    companion object {
        /**
         * Rows are the same item when their start times match and unchanged when the items are equal.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TimeTableItem>() {
            override fun areItemsTheSame(oldItem: TimeTableItem, newItem: TimeTableItem) = oldItem.timestamp == newItem.timestamp
            override fun areContentsTheSame(oldItem: TimeTableItem, newItem: TimeTableItem) = oldItem == newItem
        }
    }
}
