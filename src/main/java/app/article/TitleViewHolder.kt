/*
 * A row holder that looks up its title TextView once, when the holder is created.
 */
package app.article

import com.lorlevex.news.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textView: TextView = itemView.findViewById(R.id.title)
}
