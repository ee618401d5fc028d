/*
 * Feeds a RecyclerView with ViewItem rows, picking a layout and view holder for each row from the
 * item's own viewType code and filling that holder when it is bound. ListAdapter diffs each
 * submitted list with the shared DIFF_CALLBACK. onCreateViewHolder inflates per code, and
 * onBindViewHolder casts the holder back to the class made for that same code before setting text,
 * images, read-state styling, the saved icon and click listeners. Every content holder receives
 * this adapter and reaches back through it for context, host and playback settings. lastPosition
 * and currentPosition are state shared with video rows through VideoAdapterHost, and those rows
 * read them at bind time.
 */
package app.category

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ads.BannerAdViewHolder
import app.ads.NativeAdViewHolder
import app.article.ActionClickListener2
import app.article.DiffCallback
import app.article.ViewClickListener
import app.category2.PlaybackListener
import app.databinding.ItemBinding
import app.detail.ArticleActionListener
import app.offer.FooterHolder
import app.player.VideoAdapterHost
import app.player.PlaybackSettings
import app.util2.AppUtils
import app.util.DateFormatter
import com.bumptech.glide.Glide
import com.lorlevex.news.features.category.ViewItem

/**
 * articleListener must be a Fragment or null and videoContainer must be a Fragment, because init
 * casts both and a ClassCastException is thrown otherwise.
 */
open class CategoryAdapter(
    context: Context,
    articleListener: ArticleActionListener?,
    videoContainer: PlaybackListener,
    videoListConfig: PlaybackSettings
) : ListAdapter<ViewItem, RecyclerView.ViewHolder>(
    DIFF_CALLBACK as androidx.recyclerview.widget.DiffUtil.ItemCallback<ViewItem>
), VideoAdapterHost {
    val context: Context
    val videoListConfig: PlaybackSettings
    /**
     * Holds the PlaybackListener argument typed as a Fragment; onCreateViewHolder casts it back to
     * PlaybackListener for video holders.
     */
    val videoContainer: Fragment
    /**
     * Read again at bind time and cast back to ArticleActionListener, so the value handed to each
     * articleHolder may be null.
     */
    var host: Fragment?

    @JvmField
    var lastPosition = 0
    /**
     * Changed only through setCurrentPosition by VideoAdapterHost callers; video rows read it,
     * along with lastPosition, when bound, so a change reaches only rows bound afterwards.
     */
    @JvmField
    var currentPosition = 0

    init {
        this.context = context
        this.videoListConfig = videoListConfig
        host = articleListener as Fragment?
        this.videoContainer = videoContainer as Fragment
    }

    final override fun getLastPosition(): Int {
        return lastPosition
    }

    final override fun getCurrentPosition(): Int {
        return currentPosition
    }

    final override fun setCurrentPosition(currentPosition: Int) {
        this.currentPosition = currentPosition
    }


    /**
     * Every layout is inflated with parent but attachToRoot false, which leaves attaching the view
     * to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            71 -> FeaturedArticleViewHolder(
                this,
                inflater.inflate(2131558635, parent, false)
            )
            69 -> ImageArticleViewHolder(
                this,
                inflater.inflate(2131558632, parent, false)
            )
            // Video holders also get the container as a PlaybackListener, and that cast depends on
            // the constructor argument.
            70 -> VideoViewHolder(
                this,
                inflater.inflate(2131558634, parent, false),
                videoContainer as PlaybackListener
            )
            // Ad holders are handed their own type code, and the same code is used later to choose
            // the loadAd path in bind.
            68 -> BannerAdViewHolder(
                inflater.inflate(2131558464, parent, false),
                68
            )
            82 -> NativeAdViewHolder(
                inflater.inflate(2131558775, parent, false),
                82
            )
            // Shares the layout used by code 82; only the code passed to the holder is different.
            83 -> NativeAdViewHolder(
                inflater.inflate(2131558775, parent, false),
                83
            )
            101 -> MultiImageViewHolder(
                this,
                inflater.inflate(2131558699, parent, false)
            )
            65 -> CompactViewHolder(
                this,
                inflater.inflate(2131558638, parent, false)
            )
            else -> FooterHolder(ItemBinding.inflate(LayoutInflater.from(parent.context), parent))
        }
    }

    /**
     * The row type comes straight from the item, so data decides layout, and any code without a
     * case below becomes a footer.
     */
    final override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }
    /**
     * Dispatches on the same code as onCreateViewHolder, so each cast matches the holder built for
     * it; a footer code matches no branch and is left unbound.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (getItemViewType(position)) {
            68 -> (viewHolder as BannerAdViewHolder).loadAd()
            82, 83 -> (viewHolder as NativeAdViewHolder).loadAd()
            65 -> {
                val holder1 = viewHolder as CompactViewHolder
                val _item: ViewItem = item
                holder1.labelView.text = _item.title
                // A readCount above zero selects the first text appearance and zero selects the
                // second; a readCount of 3, for example, takes the first.
                val _theme: Int =  if (_item.getPostCount().readCount > 0)  2132017697 else 2132017699
                holder1.labelView.setTextAppearance(holder1.labelView.context, _theme)
                // Glide shows the placeholder while loading and binds the request to the view, so
                // a recycled row drops the earlier image.
                Glide.with(holder1.iconView).load(_item.getThumbnailUrl()).placeholder(2131231327).into(holder1.iconView)
            val _adapter = holder1.adapter
                holder1.titleView.text = DateFormatter.formatDate(
                    _adapter.context,
                    _item.getPublishedAt()
                )
                // INVISIBLE rather than GONE keeps the label's space, so rows with and without a
                // label line up.
                if (TextUtils.isEmpty(_item.getLabel())) {
                    holder1.dateView.visibility = View.INVISIBLE
                } else {
                    holder1.dateView.visibility = View.VISIBLE
                    holder1.dateView.text = _item.getLabel()
                }
                // A new listener is created on every bind and carries this row's holder, so clicks
                // resolve the holder's current item.
                holder1.itemView.setOnClickListener(ActionClickListener2(4, _adapter, holder1))
            }
            71 -> {
                val holder2 = viewHolder as FeaturedArticleViewHolder
                val _item: ViewItem = item
            val _adapter = holder2.adapter
                // Each listener gets the adapter, this item and a small integer, which varies
                // between the places a listener is set.
                holder2.titleView.setOnClickListener(ItemClickListener2(_adapter, _item, 1))
                Glide.with(holder2.iconView).load(_item.getImageUrl()).placeholder(2131231330).into(holder2.iconView)
                holder2.titleView.text = _item.title
                val _theme: Int =
                    if (_item.getPostCount().readCount > 0) 2132017697 else 2132017699
                holder2.titleView.setTextAppearance(holder2.titleView.context, _theme)
                holder2.subtitleView.text = DateFormatter.formatDate(
                    _adapter.context,
                    _item.getPublishedAt()
                )
                // The description is treated as HTML and shown as formatted text instead of the
                // raw markup.
                holder2.dateView.text = AppUtils.fromHtmlSafe(_item.post.rawPost.description)
            val _articleHolder = holder2.articleHolder
                // Article actions are bound with the host Fragment acting as the listener.
                _articleHolder.bind(
                    holder2.itemView.context,
                    _item,
                    _adapter.host as ArticleActionListener?
                )
                // Picks between two icon drawables based on whether the item is saved; the icon is
                // recomputed each time the row is bound.
                val iconResId: Int =
                    if (_item.isSaved()) 2131231071 else 2131231072
                holder2.thumbnailView.setImageResource(iconResId)
                holder2.thumbnailView.setOnClickListener(ItemClickListener(_adapter, _item, 3))
            }
            69 -> {
                val holder3 = viewHolder as ImageArticleViewHolder
                val _item: ViewItem = item
                // Unlike the other rows, this thumbnail load has no placeholder.
                Glide.with(holder3.avatarView)
                    .load(_item.post.rawPost.thumbnail)
                    .into(holder3.avatarView)
                holder3.titleView.text = _item.title
                val _theme: Int =
                    if (_item.post.postCount.readCount > 0) 2132017697 else 2132017699
                holder3.titleView.setTextAppearance(holder3.titleView.context, _theme)
            val _adapter = holder3.adapter
            val _articleHolder = holder3.articleHolder
                _articleHolder.bind(
                    holder3.itemView.context,
                    _item,
                    _adapter.host as ArticleActionListener?
                )
                holder3.subtitleView.text = DateFormatter.formatDate(
                    _adapter.context,
                    _item.getPublishedAt()
                )
                holder3.dateView.text = AppUtils.fromHtmlSafe(_item.post.rawPost.description)
                val iconResId: Int =
                    if (_item.isSaved()) 2131231071  else 2131231072
                holder3.thumbnailView.setImageResource(iconResId)
                holder3.thumbnailView.setOnClickListener(ItemClickListener(_adapter, _item, 2))
                // The whole row uses a ViewClickListener, while the icon keeps its own item
                // listener with code 2.
                holder3.itemView.setOnClickListener(ViewClickListener(1, _adapter, holder3))
            }
            // The video holder receives both stored positions, the in-feed flag from
            // PlaybackSettings and a constant true, so the holder can settle playback for this
            // row.
            70 -> {
                val holder4 = viewHolder as VideoViewHolder
                val _item: ViewItem = item
            val _adapter = holder4.adapter
                val _lastPosition: Int = _adapter.getLastPosition()
                val _viewPosition: Int = _adapter.getCurrentPosition()
                val _videoListConfig: PlaybackSettings = _adapter.videoListConfig
                holder4.bind(_item, _lastPosition, _viewPosition, _videoListConfig.inFeedEnabled, true)
                Glide.with(holder4.thumbnailView).load(_item.getImageUrl())
                    .placeholder(2131231330)
                    .into(holder4.thumbnailView)
                holder4.durationView.setOnClickListener(ItemClickListener2(_adapter, _item, 0))
                holder4.durationView.text = _item.title
                val _theme: Int =
                    if (_item.getPostCount().readCount > 0) 2132017697 else 2132017699
                holder4.durationView.setTextAppearance(holder4.durationView.context, _theme)
                holder4.titleView2.text = DateFormatter.formatDate(
                    _adapter.context,
                    _item.getPublishedAt()
                )
                holder4.subtitleView.text = AppUtils.fromHtmlSafe(_item.post.rawPost.description)
            val _articleHolder = holder4.articleHolder
                _articleHolder.bind(
                    holder4.itemView.context,
                    _item,
                    _adapter.host as ArticleActionListener?
                )
                // titleView can be null in this holder, so the label step is skipped when it is
                // absent.
                val _videoInfo = holder4.titleView
                if (_videoInfo != null) {
                    // An empty label hides the view but keeps its space; the text is still set in
                    // both cases.
                    _videoInfo.visibility = if (_item.getLabel().length == 0) View.INVISIBLE else View.VISIBLE
                    _videoInfo.text = _item.getLabel()
                }
                val iconResId: Int =
                    if (_item.isSaved()) 2131231071  else 2131231072
                holder4.thumbnail.setImageResource(iconResId)
                holder4.thumbnail.setOnClickListener(ItemClickListener(_adapter, _item, 0))
                // The icon and the whole row carry listeners for the same item with different
                // codes, 0 and 1.
                holder4.itemView.setOnClickListener(ItemClickListener(_adapter, _item, 1))
            }
            101 -> {
                val holder5 = viewHolder as MultiImageViewHolder
                val _item: ViewItem = item
                holder5.categoryView.text = _item.title
                val _categoryHolder = holder5.categoryView
                val _theme: Int =
                    if (_item.getPostCount().readCount > 0)  2132017697 else 2132017699
                _categoryHolder.setTextAppearance(_categoryHolder.context, _theme)
                Glide.with(holder5.mainImageView).load(_item.getThumbnailUrl())
                    .placeholder(2131231330).into(holder5.mainImageView)
                holder5.dateView.text =
                    AppUtils.fromHtmlSafe(_item.post.rawPost.description)
                // Date formatting here takes the row's own context rather than the adapter's.
                holder5.titleView.text = DateFormatter.formatDate(
                    holder5.itemView.context,
                    _item.getPublishedAt()
                )
            val _adapter = holder5.adapter
            val _articleHolder = holder5.articleHolder
                _articleHolder.bind(
                    holder5.itemView.context,
                    _item,
                    _adapter.host as ArticleActionListener?
                )
                val iconResId: Int =
                    if (_item.isSaved()) 2131231071  else 2131231072
                holder5.thumbnailView.setImageResource(iconResId)
                // With no extra image URL, both the extra image and the author view collapse with
                // GONE and the label is not shown at all.
                if (TextUtils.isEmpty(_item.getExtraImageUrl())) {
                    holder5.extraImageView.visibility = View.GONE
                    holder5.authorView.visibility = View.GONE
                } else {
                    holder5.extraImageView.visibility = View.VISIBLE
                    val _authorView = holder5.authorView
                    // Once the extra image is shown, the author view shows the label, or stays
                    // INVISIBLE to keep its space when the label is empty.
                    if (TextUtils.isEmpty(_item.getLabel())) {
                        _authorView.visibility = View.INVISIBLE
                    } else {
                        _authorView.visibility = View.VISIBLE
                        _authorView.text = _item.getLabel()
                    }
                }
                holder5.thumbnailView.setOnClickListener(ItemClickListener(_adapter, _item, 4))
                holder5.itemView.setOnClickListener(ItemClickListener(_adapter, _item, 5))
            }
        }
    }

    /**
     * A single DiffCallback instance is shared by every adapter, and the superclass constructor
     * casts it to the ViewItem item callback.
     */
    companion object {
        val DIFF_CALLBACK = DiffCallback(3)
    }

}
