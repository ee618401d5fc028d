/*
 * Shows Post items in a RecyclerView by inflating one text-item layout for every view type and
 * binding thumbnail, formatted date and styled title into a PostHolder. getItemViewType returns
 * each post's own viewType(), but onCreateViewHolder builds the same holder whatever that value
 * is.
 */
package app.article

import com.lorlevex.news.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.detail.Post
import com.bumptech.glide.RequestManager

class ArticleAdapter2(
    val glide: RequestManager,
    val listener: ArticleDetailFragment
) : androidx.recyclerview.widget.ListAdapter<Post, RecyclerView.ViewHolder>(@Suppress("UNCHECKED_CAST") (DIFF_CALLBACK as androidx.recyclerview.widget.DiffUtil.ItemCallback<Post>)) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_item_text, parent, false)
        return PostHolder(this, itemView)
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position)!!.viewType()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, it: Int) {
        @Suppress("NAME_SHADOWING") val it = getItem(it)
        if (it == null) {
            return
        }
        // The cast holds because onCreateViewHolder only ever returns a PostHolder.
        holder as PostHolder
        glide.load(it.imageUrl()).into(holder.thumbnailView)
        val date = app.util.DateFormatter.formatDate(holder.itemView.context, it.displayDate())
        holder.dateView.run {
            // An empty formatted date hides the row with GONE so it takes no space, and a
            // non-empty one sets VISIBLE again, because a recycled holder may still be GONE from
            // an earlier post.
            if (date.isEmpty()) visibility = View.GONE else {
                visibility = View.VISIBLE
                text = date
            }
        }
        val title = it.title
        holder.summaryView.run {
            text = title
            // Posts whose stats().myRead is positive get the red bold style; all others get blue.
            setTextAppearance(context, if (it.stats().myRead > 0) R.style.TextBoldRedA else R.style.TextBoldBlueA)
        }
    }

    /**
     * Widened to public so callers outside the adapter can read a post by its position.
     */
    public override fun getItem(position: Int): Post = super.getItem(position)

    companion object {
        // One callback, shared by all instances, that is handed to the ListAdapter constructor.
        val DIFF_CALLBACK = DiffCallback(1)
    }


}
