/*
 * Holds the cover image, title and category views of one inflated home news row, so that
 * HomeProgramsAdapter can bind without calling findViewById again.
 */
package app.programs

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlevex.news.R

class HomeNewsPostViewHolder(val adapter: HomeProgramsAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val imageView: ImageView = view.findViewById(R.id.coverImageView)
    val titleView: TextView = view.findViewById(R.id.mainTitle)
    val subtitleView: TextView = view.findViewById(R.id.mainNewsCategory)
}
