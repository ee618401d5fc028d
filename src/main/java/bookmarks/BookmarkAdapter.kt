/*
 * Binds bookmarked article items into compact list rows. onCreateViewHolder inflates a row and
 * stores its subviews on the holder. onBindViewHolder fills those subviews from the item at the
 * bound position. Each bind attaches two fresh BookmarkItemListener instances, kind 0 on the
 * bookmark icon and kind 1 on the whole row, and list diffing uses the companion DIFF_CALLBACK.
 */
package bookmarks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.article.DiffCallback
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import database.migrations.ArticleItem
import app.util.DateFormatter
import org.jsoup.Jsoup as HtmlParser

class BookmarkAdapter(
    val context2: Context,
    val fragment: BookmarksFragment?,
    val glide: RequestManager,
) : ListAdapter<ArticleItem, HomeSection>(
    DIFF_CALLBACK as androidx.recyclerview.widget.DiffUtil.ItemCallback<ArticleItem>
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeSection {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_article_item_compact, parent, false)
        val viewHolder = HomeSection(itemView)
        // Subviews are looked up once per holder, so later binds reuse them instead of searching
        // the row each time.
        viewHolder.run {
            bodyView = itemView.findViewById(R.id.body)
            dateView = itemView.findViewById(R.id.date)
            labelView = itemView.findViewById(R.id.section)
            bookmarkIcon = itemView.findViewById(R.id.bookmark)
            imageView = itemView.findViewById(R.id.image)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: HomeSection, position: Int) {
        val item = getItem(position)

        glide.load(item.imageUrl)
            .into(holder.imageView!!)

        val dateString = DateFormatter.formatDate(context2, item.date)
        holder.dateView!!.text = dateString
        // A null body becomes an empty string, and Jsoup drops the markup so only the visible text
        // is shown.
        holder.bodyView!!.text = HtmlParser.parse(item.body ?: "").text()

        val label = item.label
        // INVISIBLE rather than GONE keeps the label's space in the row, so rows with and without
        // a label lay out alike.
        if (label.isNullOrEmpty()) {
            holder.labelView!!.visibility = View.INVISIBLE
        } else {
            holder.labelView!!.visibility = View.VISIBLE
            holder.labelView!!.text = item.label
        }
        if (item.bookmarked) {
            holder.bookmarkIcon!!.setImageResource(R.drawable.ic_bookmarked)
        } else {
            holder.bookmarkIcon!!.setImageResource(R.drawable.ic_bookmark)
        }

        // New listeners on each bind capture the current item. Kind 0 matches BOOKMARK_CLICK in
        // the listener, and kind 1 takes its other branch.
        holder.bookmarkIcon!!.setOnClickListener(BookmarkItemListener(this, item, 0))
        holder.itemView.setOnClickListener(BookmarkItemListener(this, item, 1))
    }

    companion object {


        val DIFF_CALLBACK =
            DiffCallback(2)
    }
}
