/*
 * Backs a RecyclerView list of category posts, turning the integer view type in each ViewItem into
 * a layout and a holder that fills it. When a new list is submitted, DIFF_CALLBACK lets
 * ListAdapter match old and new rows by view type plus post id, and redraws a row when ViewItem
 * equality fails. ViewItem wraps a PostWithCount and exposes its fields through PostItem getters
 * that are read at bind time. Holders send post and bookmark taps to whatever listener is set when
 * they fire, and the video holder reads currentPosition and selectedPosition when it binds.
 */
package com.lorlevex.news.features.category

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ntd.news.R
import com.lorlevex.news.utils.UserAgentHelper
import com.lorlevex.news.utils.VideoIdParser
import posts.PostItem
import posts.PostListener
import posts.SafeClickListener
import viewholders.BaseVideoViewHolder
import viewholders.GenericViewHolder
import viewholders.PostActions
import ui.SelectableAdapter
import ui.UiSettings
import databinding.ItemBinding
import ads.BannerAdViewHolder
import ads.NativeAdViewHolder
import mappers.CategoryMapper
import models.CategoryInfo
import text.TextFormatter
import video.VideoContainer
import entities.PostWithCount
import dates.DateFormatter
import extras.ExtraInfo

/**
 * mContext is used for inflation and date text, and mVideoContainer is passed to every
 * VideoPostViewHolder this adapter creates.
 */
internal class CategoryAdapter(
    private val mContext: Context,
    private var listener: PostListener?,
    private val mVideoContainer: VideoContainer,
    private val showVideos: Boolean
) : ListAdapter<CategoryAdapter.ViewItem, RecyclerView.ViewHolder>(DIFF_CALLBACK),
    SelectableAdapter {

    /**
     * Both positions start at -1 until the SelectableAdapter setters are called; they are stored
     * here and handed to bindBase in VideoPostViewHolder.
     */
    private var currentPosition = -1
    private var selectedPosition = -1

    override fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    override fun getCurrentPosition(): Int = currentPosition

    override fun getSelectedPosition(): Int = selectedPosition

    /**
     * The item's own viewType is returned unchanged, so that number picks the layout in
     * onCreateViewHolder and the cast in onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    /**
     * absoluteAdapterPosition is NO_POSITION (-1) for a holder that has been removed or is waiting
     * for layout, and getItem(-1) would throw. The item is looked up at click time, so after a
     * list change the click reports the row's current item, not the one it was bound with.
     */
    fun onItemClick(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        listener?.onPostClick(getItem(position))
    }

    override fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun setListener(listener: PostListener?) {
        this.listener = listener
    }

    /**
     * Each case must create the same holder class as the matching branch in onCreateViewHolder, or
     * the cast throws ClassCastException. Types 71 and 72 share one holder, as do 82 and 83. The
     * ad holders bind without the item. A type not listed here gets a GenericViewHolder on
     * creation and is not bound at all.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (getItemViewType(position)) {
            101 ->
                (holder as TopNewsViewHolder).bind(item)
            65 ->
                (holder as NewsDefaultViewHolder).bind(item)
            69 ->
                (holder as FirstPostViewHolder).bind(item)
            70 ->
                (holder as VideoPostViewHolder).bind(item)
            71,
            72 ->
                (holder as ThumbnailPostViewHolder).bind(item)
            82,
            83 ->
                (holder as NativeAdViewHolder).bind()
            68 ->
                (holder as BannerAdViewHolder).bind()
        }
    }

    /**
     * NativeAdViewHolder receives the real viewType so it can tell 82 from 83, while the banner
     * holder is always given 68. Any other type falls back to a GenericViewHolder inflated with
     * the parent's context instead of mContext.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        // view types are the raw ids carried by each ViewItem
        return when (viewType) {
            101 ->
                TopNewsViewHolder(inflater.inflate(R.layout.item_tablet_ntd_top_news_default, parent, false))
            65 ->
                NewsDefaultViewHolder(inflater.inflate(R.layout.item_ntd_news_default, parent, false))
            69 ->
                FirstPostViewHolder(inflater.inflate(R.layout.item_ntd_first_post_non_video_in_category, parent, false))
            70 ->
                VideoPostViewHolder(inflater.inflate(R.layout.item_ntd_first_video_default_in_catagory, parent, false), mVideoContainer)
            71,
            72 ->
                ThumbnailPostViewHolder(inflater.inflate(R.layout.item_ntd_first_video_youtube_in_catagory, parent, false))
            82,
            83 ->
                NativeAdViewHolder(inflater.inflate(R.layout.native_ad_layout, parent, false), viewType)
            68 ->
                BannerAdViewHolder(inflater.inflate(R.layout.banner_ad_layout, parent, false), 68)
            else -> GenericViewHolder(ItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    /**
     * The description text goes into the duration label. INVISIBLE keeps the label's space when
     * the description is empty, so rows keep the same layout.
     */
    inner class NewsDefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
        private val title: TextView = itemView.findViewById(R.id.news_title)
        private val time: TextView = itemView.findViewById(R.id.news_time)
        private val videoDuration: TextView = itemView.findViewById(R.id.video_duration)
        fun bind(article: PostItem) {
            title.text = article.title
            UserAgentHelper.bindTitle(article, title)
            Glide.with(thumbnail)
                .load(article.imageUrl)
                .placeholder(R.drawable.image_placeholder)
                .into(thumbnail)
            time.text = DateFormatter.format(mContext, article.timestamp)
            if (TextUtils.isEmpty(article.description)) {
                videoDuration.visibility = View.INVISIBLE
            } else {
                videoDuration.visibility = View.VISIBLE
                videoDuration.text = article.description
            }
            // The listener is set again on every bind, and it reads the position only when tapped.
            itemView.setOnClickListener { onItemClick(absoluteAdapterPosition) }
        }
    }

    /**
     * Unlike the other holders, the row and bookmark clicks here capture the PostItem passed to
     * bind instead of looking it up by position at click time.
     */
    inner class TopNewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
        private val bookmarkIcon: ImageView = itemView.findViewById(R.id.bookmark_icon)
        private val iconPlay: ImageView = itemView.findViewById(R.id.icon_play)
        private val category: TextView = itemView.findViewById(R.id.news_category)
        private val title: TextView = itemView.findViewById(R.id.news_title)
        private val time: TextView = itemView.findViewById(R.id.news_time)
        private val videoDuration: TextView = itemView.findViewById(R.id.video_duration)
        private val postActions = PostActions(itemView)
        fun bind(postHome: PostItem) {
            title.text = postHome.title
            UserAgentHelper.bindTitle(postHome, title)
            Glide.with(thumbnail)
                .load(postHome.imageUrl)
                .placeholder(R.drawable.launch_screen)
                .into(thumbnail)
            category.text = TextFormatter.format(postHome.categoryName)
            time.text = DateFormatter.format(itemView.context, postHome.timestamp)
            postActions.bind(itemView.context, postHome, listener)
            if (postHome.isBookmarked) {
                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_24dp)
            } else {
                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_border_24dp)
            }
            // With no video URL, the play icon and duration are GONE and their space is removed.
            // With a video URL but an empty description, the duration is only INVISIBLE.
            if (TextUtils.isEmpty(postHome.videoUrl)) {
                iconPlay.visibility = View.GONE
                videoDuration.visibility = View.GONE
            } else {
                iconPlay.visibility = View.VISIBLE
                if (TextUtils.isEmpty(postHome.description)) {
                    videoDuration.visibility = View.INVISIBLE
                } else {
                    videoDuration.visibility = View.VISIBLE
                    videoDuration.text = postHome.description
                }
            }
            bookmarkIcon.setOnClickListener { listener?.onBookmarkClick(postHome) }
            itemView.setOnClickListener { listener?.onPostClick(postHome) }
        }
    }

    /**
     * The top image has no placeholder, so a recycled view shows its previous image until the new
     * load replaces it.
     */
    inner class FirstPostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val topImage: ImageView = itemView.findViewById(R.id.first_post_top_image)
        private val bookmarkIcon: ImageView = itemView.findViewById(R.id.bookmark_icon)
        private val title: TextView = itemView.findViewById(R.id.first_post_title)
        private val time: TextView = itemView.findViewById(R.id.news_time)
        private val category: TextView = itemView.findViewById(R.id.news_category)
        private val postActions = PostActions(itemView)
        fun bind(item: ViewItem) {
            Glide.with(topImage)
                .load(item.postWithCount.details().imageUrl)
                .into(topImage)
            title.text = item.title
            UserAgentHelper.bindPostTitle(item.postWithCount, title)
            postActions.bind(itemView.context, item, listener)
            time.text = DateFormatter.format(mContext, item.timestamp)
            category.text = TextFormatter.format(item.postWithCount.details().categoryName)
            if (item.isBookmarked) {
                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_24dp)
            } else {
                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_border_24dp)
            }
            bookmarkIcon.setOnClickListener { listener?.onBookmarkClick(item) }
            // The row click goes through SafeClickListener's onSafeClick and then the position
            // lookup in onItemClick.
            itemView.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View) {
                    onItemClick(absoluteAdapterPosition)
                }
            })
        }
    }

    /**
     * thumbnail and videoDuration are not declared here, so they come from BaseVideoViewHolder.
     * bindBase receives the adapter's selected and current positions along with the layout flag
     * from UiSettings.
     */
    inner class VideoPostViewHolder(itemView: View, videoContainer: VideoContainer) :
        BaseVideoViewHolder(itemView, videoContainer) {
        private val bookmarkIcon: ImageView = itemView.findViewById(R.id.bookmark_icon)
        private val title: TextView = itemView.findViewById(R.id.first_post_title)
        private val time: TextView = itemView.findViewById(R.id.news_time)
        private val category: TextView = itemView.findViewById(R.id.news_category)
        private val postActions = PostActions(itemView)
        fun bind(item: ViewItem) {
            val uiSettings = UiSettings.get(itemView.context)
            // bindBase runs before the thumbnail load and the text fields are set, so anything it
            // sets on those views can be overwritten by the lines below.
            bindBase(item, selectedPosition, currentPosition, uiSettings.layoutFlag, true)
            Glide.with(thumbnail)
                .load(item.thumbnailUrl)
                .placeholder(R.drawable.launch_screen)
                .into(thumbnail)
            title.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View) {
                    listener?.onPostClick(item)
                }
            })
            title.text = item.title
            UserAgentHelper.bindTitle(item, title)
            time.text = DateFormatter.format(mContext, item.timestamp)
            category.text = TextFormatter.format(item.postWithCount.details().categoryName)
            postActions.bind(itemView.context, item, listener)
            // Visibility and text are set separately, so an empty description still overwrites the
            // label's old text while the label stays hidden.
            videoDuration.visibility =
                if (TextUtils.isEmpty(item.description)) View.INVISIBLE else View.VISIBLE
            videoDuration.text = item.description
            bookmarkIcon.setImageResource(
                if (item.isBookmarked) R.drawable.ic_bookmark_24dp
                else R.drawable.ic_bookmark_border_24dp
            )
            bookmarkIcon.setOnClickListener { listener?.onBookmarkClick(item) }
            // Both the title and the whole row call onPostClick with the item captured at bind
            // time.
            itemView.setOnClickListener { listener?.onPostClick(item) }
        }
    }

    /**
     * Only the title and the bookmark icon get click listeners here. A tap elsewhere on the row
     * does nothing unless PostActions or the layout handles it.
     */
    inner class ThumbnailPostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val bookmarkIcon: ImageView = itemView.findViewById(R.id.bookmark_icon)
        private val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
        private val title: TextView = itemView.findViewById(R.id.first_post_title)
        private val time: TextView = itemView.findViewById(R.id.news_time)
        private val category: TextView = itemView.findViewById(R.id.news_category)
        private val postActions = PostActions(itemView)
        fun bind(item: ViewItem) {
            title.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View) {
                    listener?.onPostClick(item)
                }
            })
            Glide.with(thumbnail)
                .load(item.thumbnailUrl)
                .placeholder(R.drawable.launch_screen)
                .into(thumbnail)
            title.text = item.title
            UserAgentHelper.bindTitle(item, title)
            time.text = DateFormatter.format(mContext, item.timestamp)
            category.text = TextFormatter.format(item.postWithCount.details().categoryName)
            postActions.bind(itemView.context, item, listener)
            bookmarkIcon.setImageResource(
                if (item.isBookmarked) R.drawable.ic_bookmark_24dp
                else R.drawable.ic_bookmark_border_24dp
            )
            bookmarkIcon.setOnClickListener { listener?.onBookmarkClick(item) }
        }
    }

    /**
     * Every property is a getter over postWithCount, so ViewItem caches nothing and always
     * reflects the wrapped object. thumbnailUrl returns the same imageUrl as imageUrl.
     */
    class ViewItem(
        override val viewType: Int,
        val postWithCount: PostWithCount
    ) : PostItem {
        override val isBookmarked: Boolean get() = postWithCount.post().isBookmarked
        override val id: Long get() = postWithCount.details().id
        override val title: String get() = postWithCount.details().title()
        override val url: String get() = postWithCount.details().url
        override val slug: String get() = postWithCount.details().slug
        override val description: String get() = postWithCount.details().description
        override val imageUrl: String get() = postWithCount.details().imageUrl
        override val thumbnailUrl: String get() = postWithCount.details().imageUrl
        override val timestamp: Long get() = postWithCount.details().timestamp
        override val videoUrl: String get() = postWithCount.details().videoUrl
        /**
         * The video id is parsed from videoUrl again on each read.
         */
        override val videoId: String get() = VideoIdParser.parse(videoUrl)
        override val extra: ExtraInfo? get() = null
        override val categoryName: String get() = postWithCount.details().categoryName
        override val subtitle: String get() = ""
        /**
         * An empty tag list gives "N/A". Tags titled A and B give "A, B".
         */
        override val tagNames: String
            get() = if (postWithCount.details().tagNames.isEmpty()) "N/A"
            else postWithCount.details().tagNames.joinToString(", ") { it.title() }
        override val categoryInfo: CategoryInfo get() = CategoryMapper.map(postWithCount.post())

        /**
         * Equality covers only viewType and postWithCount, so content diffing depends on how
         * PostWithCount defines equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ViewItem) return false
            if (viewType != other.viewType) return false
            if (postWithCount != other.postWithCount) return false
            return true
        }

        /**
         * This is built from the same two fields as equals, so equal items hash equally. For
         * example, viewType 65 with a postWithCount hash of 7 gives 31*65+7 = 2022.
         */
        override fun hashCode(): Int {
            var result = viewType
            result = 31 * result + postWithCount.hashCode()
            return result
        }

        override fun toString(): String {
            return "ViewItem(viewType=$viewType, postWithCount=$postWithCount)"
        }
    }

    companion object {
        /**
         * Rows count as the same item only when both view type and post id match. If a post
         * changes view type, for example from 65 to 70, it is treated as removed and inserted, so
         * a fresh holder of the right class is created instead of rebinding a mismatched one.
         * Matched rows are redrawn when ViewItem equals returns false.
         */
        private val DIFF_CALLBACK = object : androidx.recyclerview.widget.DiffUtil.ItemCallback<ViewItem>() {
            override fun areItemsTheSame(oldItem: ViewItem, newItem: ViewItem): Boolean {
                return oldItem.viewType == newItem.viewType && oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: ViewItem, newItem: ViewItem): Boolean {
                return oldItem == newItem
            }
        }
    }
}
