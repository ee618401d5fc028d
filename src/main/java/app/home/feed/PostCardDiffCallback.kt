/*
 * Matches cards by raw post id, so a post keeps its row across submitted lists, and rebinds a
 * matched row only when the old and new posts differ by equals.
 */
package app.home.feed

import androidx.recyclerview.widget.DiffUtil
import com.lorlevex.news.features.home.top.HomeNewsPost

class PostCardDiffCallback : DiffUtil.ItemCallback<HomeNewsPost>() {
    override fun areItemsTheSame(oldItem: HomeNewsPost, newItem: HomeNewsPost): Boolean {
        return oldItem.rawPost.id == newItem.rawPost.id
    }

    override fun areContentsTheSame(oldItem: HomeNewsPost, newItem: HomeNewsPost): Boolean {
        return oldItem == newItem
    }
}
