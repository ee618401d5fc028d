/*
 * Holds a show card's title and cover views. On creation it sets the card width to the screen
 * width times one integer resource, divided by another. For example, 1080 px with values 2 and 5
 * gives 432 px. Multiplying first keeps integer division from cutting the ratio to zero.
 */
package app.programs

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ui.ScreenUtils

import com.lorlevex.news.R

class ShowCardViewHolder(val adapter: ShowsAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.mainTitle)
    val imageView: ImageView = itemView.findViewById(R.id.coverImageView)

    init {
        val params = itemView.layoutParams
        val width = ScreenUtils.getScreenSize(itemView.context).x
        val widthAsSixth =
            itemView.context.resources.getInteger(R.integer.numberOfItemsTwoAndHalfToShow) * width / itemView.context.resources.getInteger(
                R.integer.numberOfItemsTwoAndHalf
            )
        params.width = widthAsSixth
        itemView.layoutParams = params
    }
}
