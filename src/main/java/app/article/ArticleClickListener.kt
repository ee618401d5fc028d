/*
 * A debounced click handler for article list items that picks its action from the integer mode.
 * Mode 0 and any unlisted mode pass the holder, clicked view and post to
 * CommonUtils.validateArticleBinding. Modes 1 and 2 ask the detail fragment to go fullscreen on
 * the post. Mode 3 opens the post's url with an external viewer.
 */
package app.article

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.detail.DebouncedClickListener
import app.detail.Post
import app.dispatch.CommonUtils

class ArticleClickListener(holder: RecyclerView.ViewHolder, owner: ArticleAdapter, item: Post, mode: Int) : DebouncedClickListener() {
        val holder: RecyclerView.ViewHolder
        val owner: ArticleAdapter
        val item: Post
        val mode: Int
        override fun onDebouncedClick(v: View) {
            when (mode) {
                // Each branch casts the holder to the type its mode expects, so a holder of
                // another type throws ClassCastException; NO_POSITION means the holder is not
                // bound to an adapter position, and the click is then ignored.
                0 -> if ((holder as ArticleViewHolder).absoluteAdapterPosition != RecyclerView.NO_POSITION && owner.actionHandler != null) {
                    CommonUtils.validateArticleBinding(holder, v, item)
                }
                1 -> {
                    val position: Int = (holder as PostViewHolder).absoluteAdapterPosition
                    // The nullable cast lets a null shareHandler skip the click, but a non-null
                    // handler that is not an ArticleDetailFragment throws.
                    val activity: ArticleDetailFragment? = owner.shareHandler as ArticleDetailFragment?
                    if (activity != null && position != RecyclerView.NO_POSITION) {
                        activity.enterFullscreen(v, item, position)
                    }
                }
                2 -> {
                    val position: Int = (holder as ImageTextHolder).absoluteAdapterPosition
                    val activity: ArticleDetailFragment? = owner.shareHandler as ArticleDetailFragment?
                    if (activity != null && position != RecyclerView.NO_POSITION) {
                        activity.enterFullscreen(v, item, position)
                    }
                }
                3 -> {
                    val position: Int = (holder as ThumbnailHolder).absoluteAdapterPosition
                    val activity: Fragment? = owner.shareHandler as Fragment?
                    if (activity != null && position != RecyclerView.NO_POSITION) {
                        // If no installed app can handle this ACTION_VIEW intent for the parsed
                        // url, startActivity throws ActivityNotFoundException.
                        val videoUrl: String = item.url
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setData(Uri.parse(videoUrl))
                        activity.startActivity(intent)
                    }
                }
                else -> if ((holder as AdapterViewHolder).absoluteAdapterPosition != RecyclerView.NO_POSITION && owner.actionHandler != null) {
                    CommonUtils.validateArticleBinding(holder, v, item)
                }
            }
        }

        /**
         * Copies the constructor arguments into the fields read by onDebouncedClick.
         */
        init {
            this.holder = holder
            this.owner = owner
            this.item = item
            this.mode = mode
        }
    }
