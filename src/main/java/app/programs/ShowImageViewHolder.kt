/*
 * Holds the title and cover views of one show image row, which ShowsAdapter creates in viewMode 1.
 */
package app.programs

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlevex.news.R

class ShowImageViewHolder(val adapter: ShowsAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.mainTitle)
    val imageView: ImageView = view.findViewById(R.id.coverImageView)
}
