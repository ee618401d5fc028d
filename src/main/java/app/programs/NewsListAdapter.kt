/*
 * Turns a program's posts into typed list rows and binds them. buildViewItems gives each post a
 * view type, splits the rows into groups of nine and appends an ad row after each group;
 * ScreenStateHandler then submits that list. onCreateViewHolder maps each type to a holder and
 * passes this adapter into the post holders. onBindViewHolder dispatches by type, either to one of
 * three bind helpers or to an ad load. The helpers follow one pattern: thumbnail through Glide,
 * title style from the comment count, category and date text, bookmark icon, then click listeners
 * tagged with a per-holder code.
 */
package app.programs

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ads.BannerAdViewHolder
import app.ads.NativeAdViewHolder
import app.category2.PlaybackListener
import app.detail.ArticleActionListener
import app.media.VideoUrls
import app.offer.FooterHolder
import app.player.PlaybackSettings
import app.util2.AppUtils
import app.util.DateFormatter
import app.category.CategoryAdapter
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.features.category.ViewItem
import com.lorlevex.news.features.home.top.HomeNewsPost
import app.databinding.ItemBinding

// For Channel Program
class NewsListAdapter(
    private val glide: RequestManager, private val appContext: Context,
    private val hostFragment: ArticleActionListener,
    val videoFragment: PlaybackListener,
    videoListConfig: PlaybackSettings
) : CategoryAdapter(appContext, hostFragment, videoFragment, videoListConfig) {

    companion object {
        @JvmStatic
        fun buildViewItems(homeNewsPostList: List<HomeNewsPost>, isTablet: Boolean): ArrayList<ViewItem> {
            var featuredVideoUrl: String
            val listItems = homeNewsPostList.map {
                // The title check runs before the layout check. A post titled MORE VIDEOS
                // therefore becomes a type-108 section header on both phones and tablets, and only
                // its title is bound.
                if (it.rawPost.plainTitle() == "MORE VIDEOS") ViewItem(108, it)
                else if (isTablet) {
                    // On tablets every other post becomes type 101 and is bound as a top-highlight
                    // row, whether or not it has a video.
                    ViewItem(101, it)
                } else {
                    if (!it.rawPost.hasFeaturedVideo) {
                        ViewItem(69, it)
                    } else {
                        featuredVideoUrl = it.rawPost.featuredVideoUrl
                        // Video URLs that VideoUrls recognises as embeds get type 71 and are bound
                        // by articlePostViewHolder. Every other video URL gets type 70 and a
                        // VideoPostViewHolder.
                        if (VideoUrls.isEmbedUrl(featuredVideoUrl)) {
                            ViewItem(
                                71,
                                it
                            )
                        } else if (featuredVideoUrl.contains("vimeo.com")) {
                            ViewItem(
                                70,
                                it
                            )
                        } else {
                            ViewItem(
                                70,
                                it
                            )
                        }
                    }
                }
            }
            // chunked(9) keeps a short last group, so every group, including a partial final one,
            // gets an ad after it. For 20 posts the groups are 9, 9 and 2, which gives 23 rows
            // with ads at positions 9, 19 and 22.
            val pairs = ArrayList(listItems.chunked(9)).mapIndexed { index, items ->
                // 创建一个可变列表副本
                val m = mutableListOf<ViewItem>()
                // 插入广告
                m.addAll(items)
                // Phones always get a type-68 banner row. On tablets the first group gets type 82
                // and later groups get type 83, both native ad rows. The ad row is built around an
                // empty HomeNewsPost.
                m.add(ViewItem(
                    if (!isTablet) 68
                    else if (index == 0)  82
                    else  83, HomeNewsPost()))
                // 返回新列表
                m
            }
            // Joins the groups in order into the single list that is handed to submitList.
            return pairs.flatten() as ArrayList<ViewItem>
        }
    }
    /**
     * Types with no branch here, such as the 105 row, get no binding from this method.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewItem = getItem(position) as ViewItem
        when (getItemViewType(position)) {
            101 -> {
                topPostViewHolder(viewItem, viewHolder as TopPostViewHolder)
            }
            108 -> {
                (viewHolder as SectionTitleViewHolder).titleView.text = viewItem.title
            }

            70 -> {
                videoPostViewHolder(viewItem, viewHolder as VideoPostViewHolder)
            }

            71 -> {
                articlePostViewHolder(viewItem, viewHolder as ArticlePostViewHolder)
            }

            // Both native ad types use the same holder class; the type number passed at creation
            // is what tells them apart.
            82, 83 -> {
                (viewHolder as NativeAdViewHolder).loadAd()
            }
            68 -> (viewHolder as BannerAdViewHolder).loadAd()
        }
    }

    private fun articlePostViewHolder(viewItem: ViewItem, viewHolder: ArticlePostViewHolder) {
        val imageUrl = viewItem.imageUrl()
        viewHolder.adapter.glide
            .load(imageUrl)
            .placeholder(R.color.light_gray)
            .into(viewHolder.thumbnailView)
        viewHolder.titleView.text = viewItem.title
        val commentCount: Int = viewItem.stats().commentCount
        // A post with any comments gets PostTitleRead, otherwise PostTitle. Recycled holders are
        // restyled on every bind, so the previous row's style does not carry over.
        viewHolder.titleView.setTextAppearance(
            viewHolder.titleView.context,
            if (commentCount > 0) R.style.PostTitleRead else R.style.PostTitle
        )
            // The summary view receives the primary category name after it passes through
            // AppUtils.fromHtmlSafe.
            viewHolder.summaryView.text = AppUtils.fromHtmlSafe(viewItem.post.rawPost.primaryCatName)
        viewHolder.dateView.text = DateFormatter.format(viewHolder.itemView.context, viewItem.date())
        // The shared action helper is bound with the host fragment as its listener.
        viewHolder.actionsHelper.bind(viewHolder.itemView.context, viewItem, adapter(viewHolder).hostFragment)
        val isBookmarked = viewItem.isBookmarked
        // Both icon branches are set explicitly because holders are recycled and would otherwise
        // keep the last row's icon.
        if (isBookmarked) {
            viewHolder.bookmarkButton.setImageResource(R.drawable.ic_post_bookmarked)
        } else {
            viewHolder.bookmarkButton.setImageResource(R.drawable.ic_post_bookmark)
        }
        // Click codes differ per holder type: top rows use 0 and 1, video rows 2 and 3, text rows
        // 4 and 5. The lower code goes on the bookmark and the higher one on the whole row.
        viewHolder.bookmarkButton.setOnClickListener(
            CategoryClickListener(
                adapter(viewHolder),
                viewItem,
                4
            )
        )
        viewHolder.itemView.setOnClickListener(
            CategoryClickListener(
                adapter(viewHolder),
                viewItem,
                5
            )
        )
    }

    private fun videoPostViewHolder(viewItem: ViewItem, viewHolder: VideoPostViewHolder) {
        // Passes the adapter's position fields and its in-feed setting to the base VideoViewHolder
        // bind before any text is set.
        viewHolder.bind(viewItem, adapter(viewHolder).lastPosition, adapter(viewHolder).currentPosition, adapter(viewHolder).videoListConfig.inFeedEnabled, true)
        val imageUrl = viewItem.imageUrl()
        adapter(viewHolder).glide
            .load(imageUrl)
            .placeholder(R.color.light_gray)
            .into(viewHolder.thumbnailView)

        viewHolder.postTitleView.text = viewItem.title
        val commentCount: Int = viewItem.stats().commentCount
        viewHolder.postTitleView.setTextAppearance(
            viewHolder.postTitleView.context,
            if (commentCount > 0) R.style.PostTitleRead else R.style.PostTitle
        )
            viewHolder.summaryView.text = AppUtils.fromHtmlSafe(viewItem.post.rawPost.primaryCatName)
        viewHolder.dateView.text = DateFormatter.format(viewHolder.itemView.context, viewItem.date())
        // subtitleView is nullable here, and when it is null the block is skipped. Otherwise an
        // empty subtitle hides the view with GONE, freeing its space.
        if (viewHolder.subtitleView != null) {
            if (TextUtils.isEmpty(viewItem.subtitle())) {
                viewHolder.subtitleView.visibility = View.GONE
            } else {
                viewHolder.subtitleView.visibility = View.VISIBLE
                viewHolder.subtitleView.text = viewItem.subtitle()
            }
        }
        viewHolder.actionsHelper.bind(viewHolder.itemView.context, viewItem, adapter(viewHolder).hostFragment)
        val isBookmarked = viewItem.isBookmarked
        if (isBookmarked) {
            viewHolder.bookmarkButton.setImageResource(R.drawable.ic_post_bookmarked)
        } else {
            viewHolder.bookmarkButton.setImageResource(R.drawable.ic_post_bookmark)
        }
        viewHolder.bookmarkButton.setOnClickListener(
            CategoryClickListener(
                adapter(viewHolder),
                viewItem,
                2
            )
        )
        viewHolder.itemView.setOnClickListener(
            CategoryClickListener(
                adapter(viewHolder),
                viewItem,
                3
            )
        )
    }

    private fun topPostViewHolder(viewItem: ViewItem, viewHolder: TopPostViewHolder) {
        val title = viewItem.title
        viewHolder.titleView.text = title
        val context: Context? = viewHolder.titleView.context
        val commentCount: Int = viewItem.stats().commentCount
        viewHolder.titleView.setTextAppearance(
            context,
            if (commentCount > 0) R.style.PostTitleRead else R.style.PostTitle
        )
        val imageUrl = viewItem.imageUrl()
        // Unlike the other two helpers, this load sets no placeholder colour.
        adapter(viewHolder).glide
            .load(imageUrl)
            .into(viewHolder.thumbnailView)
        viewHolder.summaryView.text = AppUtils.fromHtmlSafe(viewItem.post.rawPost.primaryCatName)
        viewHolder.dateView.text = DateFormatter.format(viewHolder.itemView.context, viewItem.date())
        viewHolder.actionsHelper.bind(viewHolder.itemView.context, viewItem, adapter(viewHolder).hostFragment)
        val isBookmarked = viewItem.isBookmarked
        if (isBookmarked) {
            viewHolder.bookmarkButton.setImageResource(R.drawable.ic_post_bookmarked)
        } else {
            viewHolder.bookmarkButton.setImageResource(R.drawable.ic_post_bookmark)
        }
        // Badge and subtitle depend on summary(), not on the category text in summaryView. An
        // empty summary hides both. Otherwise the badge shows, and an empty subtitle becomes
        // INVISIBLE, keeping its space, while a non-empty one is shown.
        if (TextUtils.isEmpty(viewItem.summary())) {
            viewHolder.badgeView.visibility = View.GONE
            viewHolder.subtitleView.visibility = View.GONE
        } else {
            viewHolder.badgeView.visibility = View.VISIBLE
            if (TextUtils.isEmpty(viewItem.subtitle())) {
                viewHolder.subtitleView.visibility = View.INVISIBLE
            } else {
                viewHolder.subtitleView.visibility = View.VISIBLE
                viewHolder.subtitleView.text =viewItem.subtitle()
            }
        }
        viewHolder.bookmarkButton.setOnClickListener(
            CategoryClickListener(
                adapter(viewHolder),
                viewItem,
                0
            )
        )
        viewHolder.itemView.setOnClickListener(
            CategoryClickListener(
                adapter(viewHolder),
                viewItem,
                1
            )
        )
    }

    /**
     * These overloads return the holder's own adapter, which onCreateViewHolder sets to this same
     * instance.
     */
    private fun adapter(viewHolder: ArticlePostViewHolder): NewsListAdapter {
        return viewHolder.adapter
    }

    private fun adapter(viewHolder: VideoPostViewHolder): NewsListAdapter {
        return viewHolder.adapter
    }

    private fun adapter(viewHolder: TopPostViewHolder): NewsListAdapter {
        return viewHolder.adapter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with the context passed to the constructor. attachToRoot is false in every call
        // because RecyclerView attaches the rows itself.
        val inflater = LayoutInflater.from(this.appContext)
        // Any type not listed falls through to FooterHolder, inflated with the parent's context.
        // This includes the 105 row that ScreenStateHandler appends while loading.
        return when (viewType) {
            108 -> SectionTitleViewHolder(
                inflater.inflate(
                    R.layout.item_section_header_light,
                    parent,
                    false
                )
            )
            70 -> VideoPostViewHolder(
                this,
                inflater.inflate(
                    R.layout.item_post_video_normal_dynamic,
                    parent,
                    false
                )
            )
            71 -> ArticlePostViewHolder(
                this,
                inflater.inflate(R.layout.item_post_text_normal, parent, false)
            )
            101 -> TopPostViewHolder(this,
                inflater.inflate(R.layout.item_post_top_highlight_story, parent, false))
            68->BannerAdViewHolder(inflater.inflate(R.layout.item_banner_ads, parent, false), 68)
            82-> NativeAdViewHolder(inflater.inflate(R.layout.item_native_ads, parent, false), 82)
            83-> NativeAdViewHolder(inflater.inflate(R.layout.item_native_ads, parent, false), 83)
            else -> FooterHolder(ItemBinding.inflate(LayoutInflater.from(parent.context), parent))
        }
    }
}
