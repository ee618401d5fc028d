package app.dortadex.ui

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * A program term's tile; DortaDexTermAdapter sets its image view when it builds the holder.
 */
class DortaDexTermViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var imageView: ImageView
}
