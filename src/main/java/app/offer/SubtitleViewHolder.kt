/*
 * Holds the subtitle TextView of one offer-list row, looked up once at creation.
 */
package app.offer

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class SubtitleViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val subtitle: TextView = itemView.findViewById(R.id.subtitle)
}
