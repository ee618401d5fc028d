/*
 * Holds a selectable text view and an image view for a text row. The text size is applied once at
 * construction from textSizePos through app.format.DateFormatter.applyTextSize, so changing the
 * size later needs a new holder.
 */
package app.article

import com.lorlevex.news.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.format.DateFormatter

class TextHolder(
    private val adapter: ArticleAdapter,
    itemView: View,
    textSizePos: Int,
    val glide: RequestManager
) : RecyclerView.ViewHolder(itemView) {
    val textView = itemView.findViewById<TextView>(R.id.textView)!!
    val imageView = itemView.findViewById<ImageView>(R.id.imageView)!!

    init {
        textView.setTextIsSelectable(true)
        DateFormatter.applyTextSize(itemView.context, textView, textSizePos)
    }
}
