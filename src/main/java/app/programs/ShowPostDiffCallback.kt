/*
 * DiffUtil callback that ShowsAdapter uses in mode 1: posts match only when equal, and contents
 * match when raw post ids are the same.
 */
package app.programs

import androidx.recyclerview.widget.DiffUtil

class ShowPostDiffCallback : DiffUtil.ItemCallback<HomeProgramsPost>() {
    override fun areItemsTheSame(oldItem: HomeProgramsPost, newItem: HomeProgramsPost): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: HomeProgramsPost,
        newItem: HomeProgramsPost
    ): Boolean {
        return oldItem.rawPost.id == newItem.rawPost.id
    }

}
