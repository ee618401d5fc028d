/*
 * Binds posts to fixed-width cards. Each card gets a thumbnail sized from cardWidth and
 * aspectRatio, a video badge and duration when present, a title coloured by read state, a
 * formatted publish date and two click listeners. Rows are matched and updated through
 * PostCardDiffCallback whenever a new list is submitted.
 */
package app.home.feed

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import app.category2.OnCategoryLinkClickListener as ActionListener
import androidx.core.content.res.ResourcesCompat
import app.util.DateFormatter
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.features.home.top.HomeNewsPost

internal class PostCardAdapter(
        private val glide: RequestManager,
        private val cardWidth: Int,
        private val aspectRatio: Float,
        val listener: ActionListener?
) : ListAdapter<HomeNewsPost, PostCardViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostCardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_post_card, parent, false)
        return PostCardViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: PostCardViewHolder, position: Int) {
        val homeNewsPost = getItem(position)

        // holder.adapter is this adapter, set in onCreateViewHolder, so its private sizes and
        // glide are reachable here.
        val adapter = holder.adapter
        holder.imageView.let {
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = adapter.cardWidth
            // Height follows the fixed width, e.g. 300 px at ratio 0.75 gives 225 px; the image
            // must sit in a ConstraintLayout for the cast to hold.
            layoutParams.height = (layoutParams.width * adapter.aspectRatio).toInt()
            it.layoutParams = layoutParams

            adapter.glide.load(homeNewsPost.rawPost.thumbnail).placeholder(R.drawable.im_placeholder_small).into(it)
        }

        val homePost = homeNewsPost.rawPost

        // TextUtils.isEmpty is true for null and for empty text, so either one hides the badge.
        val isVideo = !TextUtils.isEmpty(homePost.featuredVideoUrl)
        holder.badgeView.visibility = if (isVideo) View.VISIBLE else View.GONE

        val duration = homePost.featuredVideoDuration
        if (TextUtils.isEmpty(duration)) {
            holder.summaryView.visibility = View.GONE
        } else {
            holder.summaryView.visibility = View.VISIBLE
            holder.summaryView.text = duration
        }

        holder.titleView.let {
            it.text = homePost.title
            // Posts already read, with readCount above 0, get the darker title colour.
            it.setTextColor(ResourcesCompat.getColor(holder.itemView.resources, if (homeNewsPost.postCount.readCount > 0) R.color.color_text_darker else R.color.color_text_dark, null))
        }

        holder.sourceView.let {
            // Whatever its name, this view shows the formatted publish date.
            it.text = DateFormatter.format(holder.itemView.context, homePost.publishDate)
        }

        // The whole card passes mode 0 and the more button passes mode 1 to the same listener
        // type.
        holder.itemView.setOnClickListener(PostActionListener(adapter, homeNewsPost, 0))
        holder.moreButton.setOnClickListener(PostActionListener(adapter, homeNewsPost, 1))

    }

    companion object {
        val diffCallback = PostCardDiffCallback()
    }
}
