/*
 * Extends PostListAdapter with per-variant item layouts and title colours while keeping its item
 * sizing, margins, thumbnail loading and click handling. Variants 1 and 2 run the base binding
 * first and then replace the title colour it set, so this order must stay for their colours to
 * show.
 */
package app.home.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import app.category2.OnCategoryLinkClickListener as ActionListener
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R

// The variant selects the item layout and the colour of the title.
class PostVariantAdapter(
        glide: RequestManager,
        totalWidth: Int,
        columns: Float,
        aspectRatio: Float,
        wideMargin: Boolean,
        listener: ActionListener?,
        private val variant: Int
) : PostListAdapter(glide, totalWidth, columns, aspectRatio, wideMargin, listener) {

    override fun createHolder(parent: ViewGroup): PostViewHolder {
        // 0 gives item_post_allocated, 1 gives item_recomandation, and 2 or any other value gives
        // item_post_horizontal.
        val layoutId = when (variant) {
            0 -> R.layout.item_post_allocated
            1 -> R.layout.item_recomandation
            else -> R.layout.item_post_horizontal
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return PostViewHolder(this, view)
    }


    override fun bindItem(holder: PostViewHolder, position: Int) {
        when (variant) {
            // Variant 0 and unknown values keep the base grey title colours.
            0 -> super.bindItem(holder, position)
            1 -> {
                super.bindItem(holder, position)

                // Read posts get the darker colour and unread ones the dark colour.
                val postCount = getItem(position).postCount
                holder.titleView?.setTextColor(ResourcesCompat.getColor(holder.itemView.resources, if (postCount.readCount > 0) R.color.color_text_darker else R.color.color_text_dark, null))
            }
            2 -> {
                super.bindItem(holder, position)

                val postCount = getItem(position).postCount
                // Unread posts here use the playlist-selected colour instead of the dark one.
                holder.titleView?.setTextColor(ResourcesCompat.getColor(holder.itemView.resources, if (postCount.readCount > 0) R.color.color_text_darker else R.color.color_playlist_selected, null))
            }
            else -> {
                super.bindItem(holder, position)
            }
        }
    }
}
