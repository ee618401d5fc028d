/*
 * Lets ListAdapter diff post lists: rows match by raw post id, and a matched row is rebound only
 * when the old and new posts are not equal.
 */
package app.home.feed

import androidx.recyclerview.widget.DiffUtil
import com.lorlevex.news.features.home.top.HomeNewsPost

class PostDiffCallback : DiffUtil.ItemCallback<HomeNewsPost>() {
    override fun areItemsTheSame(oldItem: HomeNewsPost, newItem: HomeNewsPost): Boolean {
        return oldItem.rawPost.id == newItem.rawPost.id
    }

    override fun areContentsTheSame(oldItem: HomeNewsPost, newItem: HomeNewsPost): Boolean {
        return oldItem == newItem
    }
}
