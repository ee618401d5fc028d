/*
 * Holds the header row's title view, looked up once so binding code can set its text directly.
 */
package app.offer

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlevex.news.R

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView

    init {
        titleView = itemView.findViewById(R.id.header_title)
    }
}
