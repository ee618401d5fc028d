/*
 * Holds a full post row's views, found once when the holder is built, together with an
 * ArticleViewHolder that wraps the same item view. Each lookup uses !!, so a layout that lacks any
 * of these ids fails at construction.
 */
package app.article

import com.lorlevex.news.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.article.ArticleViewHolder

class FullPostHolder(
    private val adapter: ArticleAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val imageView = itemView.findViewById<ImageView>(R.id.imageView)!!
    val iconView = itemView.findViewById<ImageView>(R.id.iconView)!!
    val titleView = itemView.findViewById<TextView>(R.id.titleView)!!
    val subtitleView = itemView.findViewById<TextView>(R.id.subtitleView)!!
    /**
     * authorView reads R.id.timeView and timeView reads R.id.infoView.
     */
    val authorView = itemView.findViewById<TextView>(R.id.timeView)!!
    val timeView = itemView.findViewById<TextView>(R.id.infoView)!!
    val actionsHelper = ArticleViewHolder(itemView)
    val divider = itemView.findViewById<View>(R.id.divider)!!

}
