/*
 * Shows a featured section by handing its first article to the video base class for thumbnail and
 * playback binding, then setting the section title and two click targets. The playback flag and
 * the last and current positions are read from the owning HomeSectionAdapter on each bind, so they
 * reflect that adapter's state at bind time.
 */
package app.home.feed

import android.view.View
import android.widget.TextView
import app.ui.clicks.VideoViewHolder
import com.lorlevex.news.R

class FeaturedSectionViewHolder(val adapter: HomeSectionAdapter, itemView: View)
    : VideoViewHolder(itemView, adapter.videoContainer, adapter.videoListConfig), SectionBinder {

    private val coverView = itemView.findViewById<View>(R.id.layout_cover)
    private val featuredTitleView = itemView.findViewById<TextView>(R.id.tv_featured_title)
    private val actionView = itemView.findViewById<View>(R.id.layout_toolbar)

    override fun bind(section: HomeNewsSection) {
        // An empty article list skips the thumbnail and video binding, but the title and listeners
        // are still set.
        val post = section.articles.firstOrNull()
        val config = adapter.videoListConfig

        post?.let {
            adapter.glide.load(R.drawable.im_placeholder_large)
                    .into(thumbnailView)

            bind(
                    post = it,
                    adapterPosition = adapter.lastPosition,
                    focusedPosition = adapter.currentPosition,
                    playbackEnabled = config.inFeedEnabled,
                    autoPlay = true
            )
        }

        featuredTitleView.text = section.title

        // Cover and toolbar use the same listener type, told apart by 0 and 1.
        coverView.setOnClickListener(HeaderClickListener(adapter, 0))
        actionView.setOnClickListener(HeaderClickListener(adapter, 1))

        actionView.visibility = if (config.inFeedEnabled) View.GONE else View.VISIBLE
    }
}
