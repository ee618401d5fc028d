/*
 * Renders the feed's mixed row list in a RecyclerView. Each row reports its own view type,
 * onCreateViewHolder inflates a matching layout and holder, and onBindViewHolder fills that
 * holder. Post, featured and video rows get Glide images, formatted dates, HTML descriptions,
 * bookmark icons and click listeners. Ad rows only start their ad loading, and the programs row
 * hands its list to a nested adapter. Holders reach back through their adapter field for its
 * context, player container and playback state, and the VideoAdapterHost methods expose
 * playingPosition and sectionCount.
 */
package app.dortadex.ui

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ads.BannerAdViewHolder
import app.ads.NativeAdViewHolder
import app.article.DiffCallback
import app.article.ViewClickListener
import app.databinding.ItemBinding
import app.dortadex.ui.DortaDexFooter as SectionTitleItem
import app.util.DateFormatter
import app.offer.FooterHolder
import app.player.PlaybackSettings
import app.player.VideoAdapterHost
import app.util2.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R

/**
 * Holders read mContext, playerContainer, videoListConfig and the position fields from this
 * adapter. playerContainer is nullable and mutable, and it is passed to the actions binders as it
 * stands at bind time. mVideoContainer goes only to video holders.
 */
class VideoListAdapter(
    val mContext: Context,
    val glide: RequestManager,
    var playerContainer: DortaDexFragment?,
    val mVideoContainer: DortaDexFragment,
    val videoListConfig: PlaybackSettings
) : ListAdapter<DortaDexRow, RecyclerView.ViewHolder>(@Suppress("UNCHECKED_CAST") (diffCallback as androidx.recyclerview.widget.DiffUtil.ItemCallback<DortaDexRow>)), VideoAdapterHost {

    /**
     * Index of the playing video row. It is set through setCurrentPosition and copied into each
     * video row when that row binds.
     */
    @JvmField
    var playingPosition: Int = 0

    /**
     * Returned by getLastPosition and passed to video rows. Nothing in this class assigns it, so
     * it stays 0 unless code outside sets the public field.
     */
    @JvmField
    var sectionCount: Int = 0

    /**
     * Only stores the value and sends no notify call, so video rows that are already bound keep
     * the old position until they are rebound.
     */
    override fun setCurrentPosition(position: Int) {
        playingPosition = position
    }

    override fun getCurrentPosition(): Int {
        return playingPosition
    }

    /**
     * Returns sectionCount, not the index of the last row: with 20 rows and sectionCount 0 it
     * returns 0.
     */
    override fun getLastPosition(): Int {
        return sectionCount
    }

    /** A new account rebinds the rows, whose bookmark and like states are that account's. */
    fun setAccountEntity(account: app.model.AccountEntity) = notifyDataSetChanged()

    /**
     * The view type comes from the row itself, so every row type needs a case in
     * onCreateViewHolder; types without one fall through to the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).getViewType()
    }

    /**
     * Each branch casts the holder and the row to the classes its view type implies, so a row
     * whose getViewType disagrees with its class throws ClassCastException. View types with no
     * branch here, such as the footer, get no binding.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val itemRow = getItem(position)
        when (getItemViewType(position)) {
            // Both native ad types share one holder class, and ad holders start loading again on
            // every bind.
            82, 83 -> (viewHolder as NativeAdViewHolder).loadAd()

            101 -> {
                val holder = viewHolder as FeaturedPostViewHolder
                val item = itemRow as PostItem
                val title = holder.title
                title.text = item.title
                // the title style follows the post's emphasis
                title.setTextAppearance(title.context, if (item.titleStyle.emphasis <= 0) 2132017699 else 2132017697)
                val image = holder.image
                Glide.with(image).load(item.imageUrl).placeholder(2131231330).into(image)
                holder.description.text = AppUtils.fromHtmlSafe(item.description())
                holder.date.text = DateFormatter.formatDate(holder.itemView.context, item.publishedAt)
                val actionsBinder = holder.actionsBinder
                val adapter = holder.adapter
                // playerContainer may be null here, because the adapter field is a nullable var.
                actionsBinder.bind(holder.itemView.context, item, adapter.playerContainer)
                val bookmark = holder.bookmarkButton
                if (item.isBookmarked) {
                    bookmark.setImageResource(2131231071)
                } else {
                    bookmark.setImageResource(2131231072)
                }
                val playIcon = holder.playIcon
                val category = holder.category
                // Without a video URL, both the play icon and the category are hidden. With one,
                // an empty category is made INVISIBLE so that it keeps its space rather than
                // collapsing.
                if (TextUtils.isEmpty(item.videoUrl)) {
                    playIcon.visibility = View.GONE
                    category.visibility = View.GONE
                } else {
                    playIcon.visibility = View.VISIBLE
                    if (TextUtils.isEmpty(item.category)) {
                        category.visibility = View.INVISIBLE
                    } else {
                        category.visibility = View.VISIBLE
                        category.text = item.category
                    }
                }
                // The bookmark and the whole row get separate listeners, each given a different
                // index argument.
                bookmark.setOnClickListener(PostClickListener(adapter, item, 3))
                holder.itemView.setOnClickListener(PostClickListener(adapter, item, 4))
            }

            106 -> {
                val holder = viewHolder as ProgramsPagerViewHolder
                val item = itemRow as ProgramsItem
                // The programs row only forwards its list; the nested adapter inside the holder
                // does the diffing and the binding.
                holder.adapter.submitList(item.programs)
            }

            107 -> {
                val holder = viewHolder as SectionTitleViewHolder
                // The cast is kept only as a type check on the row; the header text below is fixed
                // and does not come from the row.
                itemRow as SectionTitleItem
                holder.title.text = "LATEST VIDEOS"
            }

            68 -> (viewHolder as BannerAdViewHolder).loadAd()

            69 -> {
                val holder = viewHolder as PostViewHolder
                val item = itemRow as PostItem
                val image = holder.image
                val post = item.post
                // Unlike the featured and video rows, the image and description here come from the
                // wrapped post, and no placeholder is set.
                Glide.with(image).load(post.imageUrl()).into(image)
                val title = holder.title
                title.text = item.title
                // the title style follows the post's emphasis
                title.setTextAppearance(title.context, if (item.titleStyle.emphasis > 0) 2132017697 else 2132017699)
                val adapter = holder.adapter
                holder.actionsBinder.bind(holder.itemView.context, item, adapter.playerContainer)
                holder.date.text = DateFormatter.formatDate(adapter.mContext, item.publishedAt)
                holder.description.text = AppUtils.fromHtmlSafe(post.description())
                val bookmark = holder.bookmarkButton
                if (item.isBookmarked) {
                    bookmark.setImageResource(2131231071)
                } else {
                    bookmark.setImageResource(2131231072)
                }
                bookmark.setOnClickListener(PostClickListener(adapter, item, 2))
                // The row click here uses ViewClickListener with the holder, instead of a
                // PostClickListener with the item.
                holder.itemView.setOnClickListener(ViewClickListener(3, adapter, holder))
            }

            70 -> {
                val holder = viewHolder as VideoItemViewHolder
                val item = itemRow as PostItem
                val adapter = holder.adapter
                // The row receives sectionCount and playingPosition as they are at bind time, so a
                // change made through setCurrentPosition reaches it only after a rebind.
                holder.bind(item, adapter.sectionCount, adapter.playingPosition, adapter.videoListConfig.inFeedEnabled, true)
                val thumbnail = holder.thumbnail
                Glide.with(thumbnail).load(item.thumbnailUrl).placeholder(2131231330).into(thumbnail)
                val title = holder.title
                title.setOnClickListener(ViewClickListener(2, adapter, item))
                title.text = item.title
                // the title style follows the post's emphasis
                title.setTextAppearance(title.context, if (item.titleStyle.emphasis <= 0) 2132017699 else 2132017697)
                holder.date.text = DateFormatter.formatDate(adapter.mContext, item.publishedAt)
                holder.description.text = AppUtils.fromHtmlSafe(item.description())
                holder.actionsBinder.bind(holder.itemView.context, item, adapter.playerContainer)
                val category = holder.category
                // This layout may have no category view, hence the null check.
                if (category != null) {
                    // An empty category becomes INVISIBLE, and the text is still assigned, so a
                    // reused holder never keeps a stale category.
                    category.visibility = if (item.category.length != 0) View.VISIBLE else View.INVISIBLE
                    category.text = item.category
                }
                val bookmark = holder.bookmarkButton
                bookmark.setImageResource(if (item.isBookmarked) 2131231071 else 2131231072)
                bookmark.setOnClickListener(PostClickListener(adapter, item, 0))
                holder.itemView.setOnClickListener(PostClickListener(adapter, item, 1))
            }
        }
    }

    /**
     * Holders are inflated with mContext, except the footer, which uses the parent's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        return when (viewType) {
            101 -> {
                val itemView = inflater.inflate(R.layout.rc_list_post_featured, parent, false)
                FeaturedPostViewHolder(this, itemView)
            }

            69 -> {
                val itemView = inflater.inflate(R.layout.list_post, parent, false)
                PostViewHolder(this, itemView)
            }

            68 -> {
                val itemView = inflater.inflate(R.layout.lc_live, parent, false)
                BannerAdViewHolder(itemView, 68)
            }

            82 -> {
                val itemView = inflater.inflate(R.layout.footer_ad, parent, false)
                NativeAdViewHolder(itemView, 82)
            }

            83 -> {
                val itemView = inflater.inflate(R.layout.footer_ad, parent, false)
                NativeAdViewHolder(itemView, 83)
            }

            106 -> {
                val itemView = inflater.inflate(R.layout.cl_live_channel_list, parent, false)
                ProgramsPagerViewHolder(this, itemView)
            }

            107 -> {
                val itemView = inflater.inflate(R.layout.cl_term_posts_header, parent, false)
                val holder = SectionTitleViewHolder(itemView)
                // The title view is looked up here after construction, and the bind for type 107
                // relies on it being set.
                holder.title = itemView.findViewById(R.id.postTitle)
                holder
            }

            70 -> {
                val itemView = inflater.inflate(R.layout.rs_live_option, parent, false)
                VideoItemViewHolder(this, itemView, mVideoContainer)
            }

            // every other view type, such as the loading row, uses the footer
            else -> {
                // Any view type not listed above, including an unknown one, gets a footer holder
                // rather than an exception.
                val footerBinding = ItemBinding.inflate(LayoutInflater.from(parent.context), parent)
                FooterHolder(footerBinding)
            }
        }
    }

    companion object {
        /**
         * One callback instance is shared by every adapter. The unchecked cast in the class header
         * assumes it compares DortaDexRow items.
         */
        val diffCallback = DiffCallback(4)
    }

}
