/*
 * Caches the views of a featured post row, each found by id in itemView once, when the holder is
 * constructed. The getters at the end add no views of their own: each returns one of these fields
 * or the shared ArticleViewHolder, so both sets of names reach the same widgets.
 */
package app.dortadex.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.article.ArticleViewHolder
import com.lorlevex.news.R

class FeaturedPostViewHolder(
    val adapterOwner: VideoListAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val banner: ImageView = with(itemView) {
        findViewById<ImageView>(R.id.banner)
    }

    val thumbnail: ImageView = with(itemView) {
        findViewById<ImageView>(R.id.thumbnail)
    }

    val icon: ImageView = with(itemView) {
        findViewById<ImageView>(R.id.icon)
    }

    val label: TextView = with(itemView) {
        // label reads the view with id date, and the category getter returns this same view.
        findViewById<TextView>(R.id.date)
    }

    val meta: TextView = with(itemView) {
        findViewById<TextView>(R.id.source_meta)
    }

    val headline: TextView = with(itemView) {
        findViewById<TextView>(R.id.source)
    }

    val date: TextView = with(itemView) {
        findViewById<TextView>(R.id.small_date)
    }

    val viewHelper = ArticleViewHolder(itemView)

    // The names VideoListAdapter binds for type 101.
    val adapter get() = adapterOwner
    val title get() = headline
    val image get() = thumbnail
    val description get() = meta
    val actionsBinder get() = viewHelper
    /**
     * Reading this throws ClassCastException unless the helper's bookmark button is an ImageView.
     */
    val bookmarkButton get() = viewHelper.bookmarkButton as ImageView
    val playIcon get() = icon
    val category get() = label
}
