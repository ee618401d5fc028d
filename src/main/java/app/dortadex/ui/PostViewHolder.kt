/*
 * Caches the views of a regular post row, each found by id in itemView when the holder is
 * constructed. The getters at the end reach the same widgets again: each returns one of these
 * fields or the shared ArticleViewHolder.
 */
package app.dortadex.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.article.ArticleViewHolder
import com.lorlevex.news.R

class PostViewHolder(
    val adapterOwner: VideoListAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val photo: ImageView = with(itemView) {
        findViewById<ImageView>(R.id.image)
    }

    val thumbnail: ImageView = with(itemView) {
        findViewById<ImageView>(R.id.thumbnail)
    }

    val headline: TextView = with(itemView) {
        findViewById<TextView>(R.id.title)
    }

    val category: TextView = with(itemView) {
        findViewById<TextView>(R.id.source)
    }

    val date: TextView = with(itemView) {
        findViewById<TextView>(R.id.date)
    }

    val viewHelper = ArticleViewHolder(itemView)

    // The names VideoListAdapter binds for type 69.
    val adapter get() = adapterOwner
    val image get() = photo
    val title get() = headline
    /**
     * Unlike its neighbours, description is a stored field found once at construction, not a
     * getter over a field above.
     */
    val description: TextView = itemView.findViewById(R.id.description)
    val actionsBinder get() = viewHelper
    val bookmarkButton get() = viewHelper.bookmarkButton as ImageView
}
