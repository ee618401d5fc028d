/*
 * Routes row clicks from several lists to their listeners, choosing the branch by the kind given
 * at construction. holder and owner are untyped, and each branch casts them. In kind 0 holder is
 * the view holder and owner the adapter, while kind 1 and the else branch swap these roles, and
 * kind 2 passes the item itself as owner. Each position-based branch reads the current position at
 * click time and does nothing when it is NO_POSITION.
 */
package app.article

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.category.CategoryAdapter as CategoryListAdapter
import app.category.ImageArticleViewHolder
import app.detail.ArticleActionListener
import app.detail.DebouncedClickListener
import app.detail.Post
import app.dortadex.ui.PostViewHolder
import app.dortadex.ui.VideoListAdapter
import app.dortadex.ui.PostItem

// Shared click handler; kind selects which adapter/holder pair it serves.
class ViewClickListener(
    val kind: Int,
    val holder: Any,
    val owner: Any
) : DebouncedClickListener() {

    /**
     * The DebouncedClickListener base class calls this hook with the clicked view, which is not
     * used here.
     */
    override fun onDebouncedClick(view: View) {
        when (kind) {
            0 -> {
                holder as PostHolder
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    owner as ArticleAdapter2
                    owner.listener?.onArticleAction(owner.getItem(position) as Post)
                }
            }

            1 -> {
                holder as CategoryListAdapter
                owner as ImageArticleViewHolder
                val position = owner.absoluteAdapterPosition
                // If the adapter has no host, the return leaves the handler without reporting a
                // click.
                if (position != RecyclerView.NO_POSITION) (
                        (holder.host
                            ?: return) as ArticleActionListener
                        ).onItemClick(holder.currentList[position] as Post)
            }

            2 -> {
                holder as VideoListAdapter
                // No position lookup here: the PostItem was fixed when the listener was built, and
                // a null playerContainer skips the call.
                holder.playerContainer?.onItemClick(owner as PostItem)
            }

            else -> {
                holder as VideoListAdapter
                owner as PostViewHolder
                val position = owner.absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) (
                        holder.playerContainer
                            ?: return
                        ).onItemClick(holder.currentList[position] as PostItem)
            }
        }
    }
}
