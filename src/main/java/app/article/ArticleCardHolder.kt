/*
 * Holds an article card's image view and three text views, found once at construction. The !!
 * makes a layout that lacks any of these ids fail when the holder is built.
 */
package app.article

import com.lorlevex.news.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager

class ArticleCardHolder(
    private val adapter: ArticleAdapter,
    itemView: View,
    val glide: RequestManager
) : RecyclerView.ViewHolder(itemView) {

    val imageView = itemView.findViewById<ImageView>(R.id.imageView)!!

    /**
     * The properties read ids that differ from their names: titleView uses subtitleView,
     * subtitleView uses timeView and timeView uses infoView.
     */
    val titleView = itemView.findViewById<TextView>(R.id.subtitleView)!!
    val subtitleView = itemView.findViewById<TextView>(R.id.timeView)!!
    val timeView = itemView.findViewById<TextView>(R.id.infoView)!!

}
