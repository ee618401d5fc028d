/*
 * Holds a post row's thumbnail, date and summary views for ArticleAdapter2. On creation it wires
 * row clicks to ViewClickListener kind 0, which reports the clicked Post to the adapter's
 * listener.
 */
package app.article

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class PostHolder(
    owner: ArticleAdapter2,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val thumbnailView: ImageView = itemView.findViewById(R.id.thumbnail_view)
    val dateView: TextView = itemView.findViewById(R.id.date_view)
    val summaryView: TextView = itemView.findViewById(R.id.summary_view)

    init {
        itemView.setOnClickListener(ViewClickListener(
            kind = 0,
            holder = this,
            owner = owner
        ))
    }
}
