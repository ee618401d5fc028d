/*
 * Holds a post's cover and title; either may be null when a variant layout lacks it, and binding
 * then skips that view.
 */
package app.home.feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class PostViewHolder(val adapter: PostListAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView? = itemView.findViewById(R.id.iv_cover)
    val titleView: TextView? = itemView.findViewById(R.id.tv_title)
}
