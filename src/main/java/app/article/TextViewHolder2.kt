/*
 * A row with one TextView. Its style is applied once, at construction, from textTypeEnum. Its size
 * is copied from the adapter each time bindTextSize runs, and subclasses override bindTextSize to
 * offset it.
 */
package app.article

import com.lorlevex.news.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.text.DateFormatter

open class TextViewHolder2 (
    private val adapter: ArticleAdapter,
    itemView: View,
    textTypeEnum: Int
) : RecyclerView.ViewHolder(itemView) {
    val textView: TextView = itemView.findViewById(R.id.text)

    init {
        DateFormatter.applyTextStyle(itemView.context, textView, textTypeEnum)
    }

    open fun bindTextSize() {
        val textSize = adapter.textSize
        textView.setTextSize(textSize)
    }
}
