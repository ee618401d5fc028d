/*
 * Holds the views of one article row, looked up once when the holder is built so binding code
 * reads fields instead of searching the view tree. adapter keeps the owning ArticleAdapter, and
 * helper is an ArticleViewHolder built over the same item view.
 */
package app.article

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.article.ArticleViewHolder

class ItemViewHolder(val adapter: ArticleAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val thumbnail: ImageView
    val badge: ImageView
    val titleView: TextView
    val dateView: TextView
    val sourceView: TextView
    val helper: ArticleViewHolder
    val root: View

    init {
        thumbnail = itemView.findViewById(2131363224)
        badge = itemView.findViewById(2131361997)
        titleView = itemView.findViewById(2131362777)
        dateView = itemView.findViewById(2131362789)
        sourceView = itemView.findViewById(2131362788)
        // Looked up but not kept.
        val unusedView: TextView = itemView.findViewById(2131363428)
        helper = ArticleViewHolder(itemView)
        root = itemView.findViewById(2131362307)
    }
}
