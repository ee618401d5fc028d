/*
 * Holds the section name TextView of a section header row, looked up once at creation.
 */
package app.programs

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlevex.news.R

class SectionTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.sectionName)
}
