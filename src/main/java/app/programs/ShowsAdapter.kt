/*
 * Shows HomeProgramsPost items in one of two layouts, chosen once by viewMode. Mode 1 uses
 * show_image_item with ShowImageViewHolder and ShowPostDiffCallback. Any other value uses
 * show_card_item with the fixed-width ShowCardViewHolder and ShowItemDiffCallback. Both binds set
 * the HTML-parsed description as the title and style it by read state. Both send taps to
 * listener.openShowPage with the raw post's id and link.
 */
package app.programs

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.util2.AppUtils

import com.bumptech.glide.RequestManager
import com.lorlevex.news.R

class ShowsAdapter(
    val glide: RequestManager,
    val listener: ShowClickListener,
    private val viewMode: Int
) :
    ListAdapter<HomeProgramsPost, RecyclerView.ViewHolder>(
        when (viewMode) {
            1 -> ShowPostDiffCallback()
            else -> ShowItemDiffCallback()
        }
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewMode) {
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.show_image_item, parent, false)

                ShowImageViewHolder(this, view)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.show_card_item, parent, false)

                ShowCardViewHolder(this, view)
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewMode) {
            1 -> {
                // This cast holds because onCreateViewHolder makes only ShowImageViewHolder in
                // mode 1.
                holder as ShowImageViewHolder
                val item = getItem(position)
                holder.titleView.text = AppUtils.fromHtmlSafe(item.rawPost.description)

                // The style is reset on every bind: posts with myRead above 0 get texttype5 and
                // the rest get texttype1, so recycled rows do not keep the last post's style.
                holder.titleView.setTextAppearance(
                    holder.titleView.context,
                    if (item.postCount.myRead > 0) R.style.texttype5 else R.style.texttype1
                )
                // Only this mode shows a placeholder while the thumbnail loads; the card branch
                // sets none.
                holder.adapter.glide.load(item.rawPost.thumbnail).placeholder(R.drawable.placeholder_16_9)
                    .into(holder.imageView)
                // item is captured on each bind, so the tap opens the post at this position.
                holder.itemView.setOnClickListener {
                    listener.openShowPage(item.rawPost.id, item.rawPost.link)
                }
            }
            else -> {
                // Any mode other than 1 gets a ShowCardViewHolder from onCreateViewHolder, so this
                // cast holds.
                holder as ShowCardViewHolder
                val item = getItem(position)
                holder.adapter.glide.load(item.rawPost.thumbnail).into(holder.imageView)
                holder.titleView.text = AppUtils.fromHtmlSafe(item.rawPost.description)
                holder.titleView.setTextAppearance(
                    holder.titleView.context,
                    if (item.postCount.myRead > 0) R.style.texttype5 else R.style.texttype1
                )

                holder.itemView.setOnClickListener {
                    listener.openShowPage(item.rawPost.id, item.rawPost.link)
                }
            }
        }
    }
}
