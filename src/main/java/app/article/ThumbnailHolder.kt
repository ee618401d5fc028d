/*
 * Holds a thumbnail row's image and caption views from R.id.thumbnailView and R.id.captionView;
 * construction throws if the layout lacks either id.
 */
package app.article

import com.lorlevex.news.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ThumbnailHolder(
    private val adapter: ArticleAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val imageView = itemView.findViewById<ImageView>(R.id.thumbnailView)!!
    val textView = itemView.findViewById<TextView>(R.id.captionView)!!

}
