/*
 * Finds the title, time and author text views once when the holder is created and keeps them with
 * the owning adapter.
 */
package app.article

import com.lorlevex.news.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ArticleViewHolder(val adapter: ArticleAdapter, view: View) :
        RecyclerView.ViewHolder(view) {
        val titleView: TextView
        val timeView: TextView
        val authorView: TextView

        init {

            // These lookups throw if the layout lacks any of these ids.
            titleView = itemView.findViewById(R.id.textViewTitle)
            timeView = itemView.findViewById(R.id.textViewMinutesAgo)
            authorView = itemView.findViewById(R.id.textViewAuthor)
        }
    }
