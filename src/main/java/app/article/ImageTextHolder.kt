/*
 * Holds the image and title views for one row of ArticleAdapter, looking them up once when the
 * holder is created.
 */
package app.article

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class ImageTextHolder(
    val owner: ArticleAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val imageView: ImageView = itemView.findViewById(R.id.image_view)
    val titleView: TextView = itemView.findViewById(R.id.title_view)
}
