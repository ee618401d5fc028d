/*
 * Holds one banner image and, when created, sizes its item view to a share of the screen width.
 */
package app.programs

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import app.ui.ScreenUtils

class ImageViewHolder(val adapter: SectionAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {

    val imageView: ImageView = itemView.findViewById(R.id.image_view)

    init {
        val layoutParams = itemView.layoutParams
        val screenWidth = ScreenUtils.getScreenSize(itemView.context).x
        val percentage = itemView.context.resources.getInteger(R.integer.each_page_width_percentage)
        val divisor = itemView.context.resources.getInteger(R.integer.each_page_width_divisor)
        // Multiplying before dividing keeps integer precision, e.g. 1080 * 45 / 100 = 486 pixels,
        // where dividing first would give 0.
        layoutParams.width = screenWidth * percentage / divisor
        itemView.layoutParams = layoutParams
    }
}
