/*
 * Holds the title, time and live badge views of one schedule row, looked up once when the row is
 * created.
 */
package app.livetv

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class ScheduleItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleText: TextView = itemView.findViewById(R.id.program_title)
    val timeText: TextView = itemView.findViewById(R.id.program_time)
    val liveBadge: TextView = itemView.findViewById(R.id.orange_dot)
}
