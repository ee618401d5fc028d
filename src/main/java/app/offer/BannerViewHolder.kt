/*
 * Holds one banner's image view and on creation widens the item to nine tenths of the screen
 * width; multiplying before dividing keeps integer precision, so 1080 pixels gives 1080*9/10 =
 * 972.
 */
package app.offer

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import app.display.screenSize

class BannerViewHolder(val adapter: BannerAdapter, itemView: View, val glide: RequestManager) : RecyclerView.ViewHolder(itemView) {
    val image: ImageView = itemView.findViewById(R.id.image)

    init {
        val layoutParams = itemView.layoutParams
        val point = screenSize(itemView.context)
        layoutParams.width = with(point){this.x * 9/10} // 90% of the screen width
        itemView.layoutParams = layoutParams
    }

}
