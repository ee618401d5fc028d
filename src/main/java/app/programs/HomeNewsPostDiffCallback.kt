/*
 * DiffUtil callback for HomeNewsPost lists: items count as the same only when they are equal, and
 * contents count as the same when raw post ids match.
 */
package app.programs

import androidx.recyclerview.widget.DiffUtil
import com.lorlevex.news.features.home.top.HomeNewsPost

class HomeNewsPostDiffCallback : DiffUtil.ItemCallback<HomeNewsPost>() {
    override fun areContentsTheSame(oldItem: HomeNewsPost, newItem: HomeNewsPost): Boolean =
        oldItem.rawPost.id == newItem.rawPost.id

    override fun areItemsTheSame(oldItem: HomeNewsPost, newItem: HomeNewsPost): Boolean =
        oldItem == newItem
}
