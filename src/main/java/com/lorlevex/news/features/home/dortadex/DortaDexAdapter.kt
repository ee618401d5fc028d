/*
 * Shows a mixed feed in a RecyclerView: posts, banner and native ads, a sideways programs carousel
 * and section titles. Each list item reports its own integer view type. onCreateViewHolder picks a
 * layout and holder for that type, and onBindViewHolder casts both holder and item to the classes
 * matching that type, so an item's class and its view type must agree. The adapter also works as a
 * PositionTracker, storing a current and a pending position that video rows pass to bindCommon.
 * Clicks and bookmark taps go to an optional PostListener, and the companion diffCallback lets
 * ListAdapter work out row changes when a new list is submitted.
 */
package com.lorlevex.news.features.home.dortadex

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import ads.BannerAdViewHolder
import ads.NativeAdViewHolder
import attachments.Attachment
import com.bumptech.glide.Glide
import com.ntd.news.R
import com.ntd.news.R.drawable
import com.ntd.news.R.id
import com.lorlevex.news.features.home.gridpager.CirclePageIndicator
import com.lorlevex.news.utils.UserAgentHelper
import com.lorlevex.news.utils.VideoIds
import databinding.DefaultPostBinding
import entities.PostWithCount
import epochlist.EpochListItem
import epochlist.ProgramsAdapter
import formatting.CategoryFormatter
import helpers.ContextHelper
import helpers.TimeFormatter
import mapping.PostMapper
import model.Post
import playback.PositionTracker
import playback.ScreenInfo
import posts.ClickListener
import posts.EpochPost
import posts.PostListener
import programs.Program
import snapping.ProgramsSnapHelper
import video.VideoContainer
import viewholders.BasePostViewHolder
import viewholders.DefaultPostViewHolder
import viewholders.PostItemHelper

/**
 * mContext is used to inflate most rows and to format times. listener is nullable and every call
 * goes through ?., so with no listener set, taps are dropped without error.
 */
internal class DortaDexAdapter(
        private val mContext: Context,
        private var listener: PostListener?,
        private val mVideoContainer: VideoContainer
) : ListAdapter<EpochListItem, ViewHolder>(diffCallback), PositionTracker {

    /**
     * Starts at NO_POSITION (-1) and changes only through setCurrentPosition. The adapter does not
     * shift it when rows are inserted or removed; video rows read it each time they bind.
     */
    private var currentPosition = RecyclerView.NO_POSITION
    /**
     * Works like currentPosition: it is written only by setPendingPosition and read by
     * VideoPostViewHolder.bind.
     */
    private var pendingPosition = RecyclerView.NO_POSITION

    override fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    override fun getCurrentPosition(): Int {
        return currentPosition
    }

    override fun getPendingPosition(): Int {
        return pendingPosition
    }

    override fun getItemViewType(position: Int): Int {
        // The type comes from the item rather than from its position, so an item keeps its holder
        // type wherever it moves. Types missing from onCreateViewHolder fall back to the default
        // post layout.
        return getItem(position).getEpochViewType()
    }

    fun onPostClicked(position: Int) {
        // A holder that is being removed or has not been laid out reports NO_POSITION. Returning
        // here avoids calling getItem(-1), which would throw.
        if (position == RecyclerView.NO_POSITION) return
        // The cast assumes the tapped row holds a PostItem. Among the holders here, only
        // FirstPostViewHolder calls this method.
        listener?.openPost(getItem(position) as PostItem)
    }

    override fun setPendingPosition(position: Int) {
        pendingPosition = position
    }

    /**
     * Click lambdas read this property when the tap happens, so they see the new value at once.
     * PostItemHelper, by contrast, receives the listener when a row binds and keeps the old one
     * until that row binds again. The programs carousel's adapter got its listener when its holder
     * was created.
     */
    fun setListener(listener: PostListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // Each branch casts to the holder built for the same type in onCreateViewHolder, so a
        // mismatch throws ClassCastException. The default holder's types reach the empty else
        // branch, so no bind call is made for them here.
        when (getItemViewType(position)) {
            68 -> (holder as BannerAdViewHolder).bind()
            69 -> (holder as FirstPostViewHolder).bind(item as PostItem)
            70 -> (holder as VideoPostViewHolder).bind(item as PostItem)
            // Both native ad types bind the same way; each holder already received its own type
            // number when it was constructed.
            82, 83 -> {
                (holder as NativeAdViewHolder).bind()
            }
            106 -> (holder as ProgramsViewHolder).bind(item as ProgramsItem)
            101 -> (holder as TopNewsViewHolder).bind(item as PostItem)
            107 -> (holder as SectionTitleViewHolder).bind(
                item as SectionTitleItem
            )

            else -> {
            }
        }
    }

    // View types: 68 banner ad, 69 first post, 70 video post, 82/83 native ads,
    // 101 top news, 106 programs, 107 section title
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Named rows inflate with mContext, but the default branch inflates from parent.context.
        val inflater: LayoutInflater = LayoutInflater.from(mContext)
        return when (viewType) {
            68 -> {
                val adView = inflater.inflate(R.layout.banner_ad_layout,
                        parent, false)
                BannerAdViewHolder(adView, 68)
            }

            69 -> {
                val view = inflater.inflate(R.layout.item_ntd_first_post_non_video_in_category,
                        parent, false)
                FirstPostViewHolder(view)
            }

            70 -> {
                val view = inflater.inflate(R.layout.item_ntd_first_video_default_in_catagory,
                        parent, false)
                VideoPostViewHolder(view, mVideoContainer)
            }

            82 -> {
                val view = inflater.inflate(R.layout.native_ad_layout,
                        parent, false)
                NativeAdViewHolder(view, 82)
            }

            83 -> {
                val view = inflater.inflate(R.layout.native_ad_layout,
                        parent, false)
                NativeAdViewHolder(view, 83)
            }

            106 -> {
                val view = inflater.inflate(R.layout.item_epoch_tv_programs,
                        parent, false)
                ProgramsViewHolder(view)
            }

            101 -> {
                val view = inflater.inflate(R.layout.item_tablet_ntd_top_news_default,
                        parent, false)
                TopNewsViewHolder(view)
            }
            107 -> {
                val view = inflater.inflate(R.layout.item_epoch_tv_section_title, parent, false)
                SectionTitleViewHolder(view)
            }
            else -> {
                // Any view type not listed above gets this generic post row.
                val binding = DefaultPostBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                DefaultPostViewHolder(binding)
            }
        }
    }

    /**
     * Lead post row without video. Unlike the other post rows, it finds the clicked item by
     * adapter position when the tap happens.
     */
    inner class FirstPostViewHolder(itemView: View) : ViewHolder(itemView) {

        private val topImage: ImageView = itemView.findViewById(id.first_post_top_image)
        private val bookmarkIcon: ImageView = itemView.findViewById(id.bookmark_icon)
        private val title: TextView = itemView.findViewById(id.first_post_title)
        private val time: TextView = itemView.findViewById(id.news_time)
        private val category: TextView = itemView.findViewById(id.news_category)
        private val helper: PostItemHelper = PostItemHelper(itemView)


        fun bind(item: PostItem) {
            // No placeholder is set here, unlike the video and top-news rows.
            Glide.with(topImage)
                .load(item.postWithCount.post.imageUrl)
                .into(topImage)
            title.text = item.getTitle()
            UserAgentHelper.setTitleStyle(item.postWithCount, title)
            helper.bind(itemView.context, item, listener)
            time.text = TimeFormatter.format(mContext, item.getTimestamp())
            // The category line is built from the publish time string, not from topics.
            category.text = CategoryFormatter.format(item.postWithCount.post.publishTime)
            // Both branches set the icon, so a recycled row never keeps the previous post's
            // bookmark state.
            if (item.isBookmarked()) bookmarkIcon.setImageResource(drawable.ic_bookmark_24dp)
            else bookmarkIcon.setImageResource(drawable.ic_bookmark_border_24dp)
            bookmarkIcon.setOnClickListener { listener?.onBookmarkClicked(item) }
            // absoluteAdapterPosition is read at tap time, so rows added or removed since binding
            // are taken into account. If the row is gone, onPostClicked receives NO_POSITION and
            // returns.
            itemView.setOnClickListener(object : ClickListener() {
                override fun onClick(v: View) {
                    onPostClicked(absoluteAdapterPosition)
                }
            })
        }
    }

    /**
     * Video lead row. thumbnailView, subtitleView and bindCommon come from BasePostViewHolder,
     * which also receives the shared VideoContainer.
     */
    inner class VideoPostViewHolder(itemView: View, videoContainer: VideoContainer) :
            BasePostViewHolder(itemView, videoContainer) {

        private val bookmarkIcon: ImageView = itemView.findViewById(id.bookmark_icon)
        private val title: TextView = itemView.findViewById(id.first_post_title)
        private val time: TextView = itemView.findViewById(id.news_time)
        private val category: TextView = itemView.findViewById(id.news_category)
        private val helper: PostItemHelper = PostItemHelper(itemView)


        fun bind(item: PostItem) {
            // Passes the adapter's pending and current positions and the screen size to the base
            // class, so it can compare them with this row's position when binding.
            bindCommon(
                item, this@DortaDexAdapter.getPendingPosition(),
                this@DortaDexAdapter.getCurrentPosition(), ScreenInfo.of(itemView.context).size, true
            )
            Glide.with(thumbnailView)
                .load(item.getImageUrl())
                .placeholder(R.drawable.launch_screen)
                .into(thumbnailView)
            // The title opens the post on its own, in addition to the whole-row click set below.
            title.setOnClickListener(object : ClickListener() {
                override fun onClick(v: View) {
                    listener?.openPost(item)
                }
            })
            title.text = item.getTitle()
            UserAgentHelper.setPostTitleStyle(item, title)
            time.text = TimeFormatter.format(mContext, item.getTimestamp())
            category.text = CategoryFormatter.format(item.postWithCount.post.publishTime)
            helper.bind(itemView.context, item, listener)
            // INVISIBLE keeps the duration's space in the layout, so rows with and without a
            // duration line up alike. An empty duration still gets its (empty) text set on the
            // next line.
            subtitleView.visibility =
                    if (item.getVideoDuration().isEmpty()) View.INVISIBLE else View.VISIBLE
            subtitleView.text = item.getVideoDuration()
            bookmarkIcon.setImageResource(
                    if (item.isBookmarked()) drawable.ic_bookmark_24dp else drawable.ic_bookmark_border_24dp
            )
            // Unlike FirstPostViewHolder, these lambdas capture the item at bind time instead of
            // looking it up by position on tap.
            bookmarkIcon.setOnClickListener { view -> onBookmarkClick(this@DortaDexAdapter, item, view) }
            itemView.setOnClickListener { view -> onItemClick(this@DortaDexAdapter, item, view) }
        }

        /**
         * Forwards to the adapter's current listener; the adapter and view arguments are passed in
         * but not read.
         */
        private fun onItemClick(dortaDexAdapter: DortaDexAdapter, item: PostItem, view: View) {
            listener?.openPost(item)
        }

        private fun onBookmarkClick(dortaDexAdapter: DortaDexAdapter, item: PostItem, view: View) {
            listener?.onBookmarkClicked(item)
        }
    }

    /**
     * Regular news row that shows a play icon and a duration only when the post has a video URL.
     */
    inner class TopNewsViewHolder(itemView: View) : ViewHolder(itemView) {

        private val thumbnail: ImageView = itemView.findViewById(id.thumbnail)
        private val bookmarkIcon: ImageView = itemView.findViewById(id.bookmark_icon)
        private val playIcon: ImageView = itemView.findViewById(id.icon_play)
        private val category: TextView = itemView.findViewById(id.news_category)
        private val title: TextView = itemView.findViewById(id.news_title)
        private val time: TextView = itemView.findViewById(id.news_time)
        private val duration: TextView = itemView.findViewById(id.video_duration)
        private val helper: PostItemHelper = PostItemHelper(itemView)


        fun bind(postHome: PostItem) {
            title.text = postHome.getTitle()
            UserAgentHelper.setPostTitleStyle(postHome, title)
            Glide.with(thumbnail)
                .load(postHome.getThumbnailUrl())
                .placeholder(R.drawable.launch_screen)
                .into(thumbnail)
            category.text = CategoryFormatter.format(postHome.getPublishTime())
            time.text = TimeFormatter.format(itemView.context, postHome.getTimestamp())
            helper.bind(itemView.context, postHome, listener)
            if (postHome.isBookmarked()) bookmarkIcon.setImageResource(drawable.ic_bookmark_24dp)
            else bookmarkIcon.setImageResource(drawable.ic_bookmark_border_24dp)
            // There are three outcomes. With no video URL, both the icon and the duration are
            // GONE. With a video URL but no duration, the icon shows and the duration goes
            // INVISIBLE. With both, both are shown. Every branch sets visibility, so recycled rows
            // do not keep old state.
            if (TextUtils.isEmpty(postHome.getVideoUrl())) {
                playIcon.visibility = View.GONE
                duration.visibility = View.GONE
            } else {
                playIcon.visibility = View.VISIBLE
                if (TextUtils.isEmpty(postHome.getVideoDuration())) {
                    duration.visibility = View.INVISIBLE
                } else {
                    duration.visibility = View.VISIBLE
                    duration.text = postHome.getVideoDuration()
                }
            }
            // Item and bookmark handlers capture postHome at bind time and call the listener that
            // is current when the tap happens.
            bookmarkIcon.setOnClickListener { view -> onBookmarkClick(this@DortaDexAdapter, postHome, view) }
            itemView.setOnClickListener { view -> onItemClick(this@DortaDexAdapter, postHome, view) }
        }

        private fun onItemClick(
                dortaDexAdapter: DortaDexAdapter,
                postHome: PostItem,
                view: View
        ) {
            listener?.openPost(postHome)
        }

        private fun onBookmarkClick(
                dortaDexAdapter: DortaDexAdapter,
                postHome: PostItem,
                view: View
        ) {
            listener?.onBookmarkClicked(postHome)
        }
    }

    /**
     * Holds a nested sideways list of programs with snapping and a page indicator. All of this is
     * set up once in init, and bind only hands over a new program list.
     */
    inner class ProgramsViewHolder(itemView: View) : ViewHolder(itemView) {
        private var recyclerView: RecyclerView = itemView.findViewById(id.recycler_view)
        private var pageIndicator: CirclePageIndicator = itemView.findViewById(id.page_indicator)

        /**
         * Read from an integer resource, so the value can differ by configuration qualifiers. It
         * feeds both the snap helper and the page indicator so they agree.
         */
        private var columns =
            itemView.context.resources.getInteger(R.integer.epoch_tv_programs_column)
        private var snapHelper: ProgramsSnapHelper = ProgramsSnapHelper()
        /**
         * Assigned in init, which runs after the property initializers above it, so recyclerView,
         * pageIndicator, columns and snapHelper already exist when init uses them.
         */
        private val programsAdapter: ProgramsAdapter

        fun bind(item: ProgramsItem) {
            programsAdapter.setPrograms(item.programs)
        }

        init {
            recyclerView.setHasFixedSize(true)
            // With no item animator, changes made through setPrograms appear without animation.
            recyclerView.itemAnimator = null
            // The listener is captured now, when the holder is created; a later setListener does
            // not reach this nested adapter.
            programsAdapter =
                ProgramsAdapter(ContextHelper.resolve(itemView.context), listener)
            // A span count of 1 with HORIZONTAL orientation gives a single row that scrolls
            // sideways.
            recyclerView.layoutManager = GridLayoutManager(mContext, 1, RecyclerView.HORIZONTAL, false)
            recyclerView.adapter = programsAdapter
            snapHelper.init(1).columns(columns)
            // SnapHelper.attachToRecyclerView throws IllegalStateException if the RecyclerView
            // already has an OnFlingListener, so it is cleared first.
            recyclerView.onFlingListener = null
            snapHelper.attachToRecyclerView(recyclerView)
            // The indicator follows this RecyclerView's scrolling and uses the same columns value
            // as the snap helper.
            pageIndicator.setRecyclerView(recyclerView)
            pageIndicator.setPageColumn(columns)
        }
    }

    /**
     * Plain text header; bind only sets the title.
     */
    inner class SectionTitleViewHolder(itemView: View): ViewHolder(itemView) {
        private var title: TextView = itemView.findViewById(id.title)

        fun bind(item: SectionTitleItem) {
            title.text = item.title
        }
    }

    /**
     * Wraps a PostWithCount together with the view type it should use. It serves both as a list
     * item and as the EpochPost handed to holders and to the listener.
     */
    class PostItem constructor(
            private val epochViewType: Int,
            val postWithCount: PostWithCount,
    ) : EpochPost, EpochListItem {

        /**
         * Returns the view type, which areItemsTheSame uses as part of a post's identity.
         */
        override fun getType(): Int {
            return getEpochViewType()
        }

        override fun isBookmarked(): Boolean {
            // Bookmark state comes from the count record, so a new PostWithCount with a changed
            // bookmark state makes the item unequal and triggers a rebind.
            return postWithCount.bookmarkCount.isBookmarked()
        }

        override fun getPost(): Post {
            // Maps through PostMapper on every call; nothing is cached.
            return PostMapper.toPost(postWithCount.post)
        }

        override fun getEpochViewType(): Int {
            return epochViewType
        }

        override fun getVideoDuration(): String {
            return postWithCount.post.videoDuration
        }

        override fun getTopicsText(): String {
            // For example, topics named A and B give "A, B", and an empty topic list gives "N/A".
            return if (postWithCount.post.topics.isEmpty()) "N/A"
            else postWithCount.post.topics.joinToString(", ") { it.name() }
        }

        override fun getId(): Long {
            return postWithCount.post.id
        }

        override fun getTitle(): String {
            return postWithCount.post.title()
        }

        override fun getUrl(): String {
            return postWithCount.post.url
        }

        override fun getVideoId(): String {
            // The ID is derived from the video URL on each call rather than stored.
            return VideoIds.fromUrl(getVideoUrl())
        }

        override fun getPublishTime(): String {
            return postWithCount.post.publishTime
        }

        override fun getTimestamp(): Long {
            return postWithCount.post.timestamp
        }

        override fun getVideoUrl(): String {
            return postWithCount.post.videoUrl
        }

        override fun getDescription(): String {
            return postWithCount.post.description
        }

        /**
         * Thumbnail and image URL both return the same imageUrl field.
         */
        override fun getThumbnailUrl(): String {
            return postWithCount.post.imageUrl
        }

        override fun getImageUrl(): String {
            return postWithCount.post.imageUrl
        }

        /**
         * Post items here never have an attachment, and their label is always empty.
         */
        override fun getAttachment(): Attachment? {
            return null
        }

        override fun getLabel(): String {
            return ""
        }

        /**
         * Equality covers both the view type and the full PostWithCount, so it depends on
         * PostWithCount's own equals. diffCallback uses this as its content check for posts.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PostItem) return false
            if (this.epochViewType != other.epochViewType) return false
            if (this.postWithCount != other.postWithCount) return false
            return true
        }

        /**
         * Uses the same two fields as equals, so items that are equal hash alike. For example,
         * type 69 gives 31 * 69 + h = 2139 + h, where h is the hash of postWithCount.
         */
        override fun hashCode(): Int {
            var result = epochViewType
            result = 31 * result + postWithCount.hashCode()
            return result
        }

        override fun toString(): String {
            return "PostItem(epochViewType=$epochViewType, postWithCount=$postWithCount)"
        }
    }

    /**
     * The default type 106 matches the programs holder in onCreateViewHolder.
     */
    class ProgramsItem(val programs: List<Program> = emptyList(), private val epochViewType: Int = 106) : EpochListItem {
        override fun getEpochViewType(): Int {
            return epochViewType
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProgramsItem) return false

            // List equality compares element by element, so it depends on Program's equals.
            if (programs != other.programs) return false
            if (this.epochViewType != other.epochViewType) return false

            return true
        }

        override fun hashCode(): Int {
            var result = programs.hashCode()
            result = 31 * result + epochViewType
            return result
        }

        override fun toString(): String {
            return "ProgramsItem(programs=$programs, epochViewType=$epochViewType)"
        }
    }

    /**
     * The default type 107 selects SectionTitleViewHolder.
     */
    class SectionTitleItem (
            val title: String = "LATEST VIDEOS",
            private val epochViewType: Int = 107
    ) : EpochListItem {
        override fun getEpochViewType(): Int {
            return epochViewType
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SectionTitleItem) return false

            if (title != other.title) return false
            if (this.epochViewType != other.epochViewType) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + epochViewType
            return result
        }

        override fun toString(): String {
            return "SectionTitleItem(title=$title, epochViewType=$epochViewType)"
        }
    }

    companion object {
        /**
         * Runs when ListAdapter compares an old and a new list. areItemsTheSame decides whether
         * two entries are the same row, and areContentsTheSame decides whether that row needs
         * rebinding.
         */
        private val diffCallback: DiffUtil.ItemCallback<EpochListItem> =
                object : DiffUtil.ItemCallback<EpochListItem>() {
                    override fun areContentsTheSame(
                            oldItem: EpochListItem,
                            newItem: EpochListItem
                    ): Boolean {
                        // Full equality here includes bookmark counts, so toggling a bookmark
                        // makes the row rebind.
                        if (oldItem is PostItem && newItem is PostItem) {
                            return oldItem == newItem
                        }
                        if (oldItem is ProgramsItem && newItem is ProgramsItem) {
                            // Only the program lists are compared; the view type is not part of
                            // the content check.
                            return oldItem.programs == newItem.programs
                        }
                        if (oldItem is SectionTitleItem && newItem is SectionTitleItem) {
                            return oldItem.title == newItem.title
                        }
                        // Items of different classes are never reported as having the same
                        // contents.
                        return false
                    }

                    override fun areItemsTheSame(
                            oldItem: EpochListItem,
                            newItem: EpochListItem
                    ): Boolean {
                        if (oldItem is PostItem && newItem is PostItem) {
                            // A post's identity is its type plus its ID. Post 5 shown as type 69
                            // and then as type 101 counts as a removal and an insert, not a
                            // change.
                            return oldItem.getType() == newItem.getType() && oldItem.getId() == newItem.getId()
                        }
                        if (oldItem is SectionTitleItem && newItem is SectionTitleItem) {
                            // Titles are identified by their text, so a renamed title counts as
                            // one row removed and another inserted.
                            return oldItem.title == newItem.title
                        }
                        if (oldItem is ProgramsItem && newItem is ProgramsItem) {
                            // Any two ProgramsItems count as the same row. Whether the carousel
                            // rebinds then depends only on areContentsTheSame comparing the
                            // program lists.
                            return true
                        }
                        // Items of different classes are never the same row.
                        return false
                    }
                }
    }
}
