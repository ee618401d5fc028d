/*
 * Caches the card views that PostCardAdapter fills, looked up once per inflated card; every field
 * has a non-null type, so item_post_card must contain each id or creating the holder fails.
 */
package app.home.feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

internal class PostCardViewHolder(val adapter: PostCardAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById(R.id.iv_thumbnail)
    val badgeView: ImageView = itemView.findViewById(R.id.iv_badge)
    val titleView: TextView = itemView.findViewById(R.id.tv_title)
    val summaryView: TextView = itemView.findViewById(R.id.tv_summary)
    val sourceView: TextView = itemView.findViewById(R.id.tv_source)
    val moreButton: TextView = itemView.findViewById(R.id.tv_more)
}
