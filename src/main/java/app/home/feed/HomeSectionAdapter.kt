/*
 * Drives the home feed list. Each HomeNewsSection's type string picks a layout resource, and that
 * layout id also serves as the view type. onCreateViewHolder then inflates the layout and maps it
 * to a holder class. Most holders receive the adapter itself, so they can reach the shared Glide
 * manager, click listener, video fragment and playback settings. They can also read the current
 * and last positions that the adapter exposes through VideoAdapterHost. Binding happens only for
 * holders that implement SectionBinder.
 */
package app.home.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.article.DiffCallback
import app.category2.OnCategoryLinkClickListener as ActionListener
import app.player.PlaybackSettings
import app.player.VideoAdapterHost
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R

/**
 * imageOptions may be null and is handed on unchanged to FragmentComponentEntryPoint holders and
 * nested grid adapters.
 */
class HomeSectionAdapter(
    val glide: RequestManager,
    val imageOptions: ActionListener?,
    val videoContainer: NewsVideoFragment,
    val videoListConfig: PlaybackSettings,
) : ListAdapter<HomeNewsSection, RecyclerView.ViewHolder>(DIFF_CALLBACK as androidx.recyclerview.widget.DiffUtil.ItemCallback<HomeNewsSection>),
    VideoAdapterHost {

    @JvmField
    var currentPosition: Int = 0
    /**
     * VideoPostViewHolder passes this to its video bind together with currentPosition.
     */
    @JvmField
    var lastPosition: Int = 0

    override fun getCurrentPosition(): Int = currentPosition

    override fun getLastPosition(): Int = lastPosition

    override fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    companion object {
        /**
         * A single callback instance is shared by every adapter, and the constructor casts it to
         * ItemCallback<HomeNewsSection>.
         */
        @JvmField
        val DIFF_CALLBACK = DiffCallback(10)
    }

    /**
     * Returning the layout id lets onCreateViewHolder inflate viewType directly. Several types
     * share a layout: for example, the three documentary_*_section types all map to
     * documentary_layout, so they also get the same holder class. Unrecognised types fall back to
     * empty_layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).type) {
            "top_news_section_header" -> R.layout.top_news_header_layout
            "tv_channels_section" -> R.layout.tv_channels_layout
            "top_news_section_non_video_post" -> R.layout.top_new_card_layout
            "top_featured_non_video_section" -> R.layout.featured_non_video_layout
            "top_featured_video_section" -> R.layout.featured_video_layout
            "program_section" -> R.layout.program_layout
            "movie_and_drama_section" -> R.layout.movie_and_drama_layout
            "dortadex_section" -> R.layout.tv_layout
            "documentary_series_section" -> R.layout.documentary_series_layout
            "documentary_section" -> R.layout.section_layout
            "theater_section" -> R.layout.theater_layout
            "top_news_section_video_post" -> R.layout.top_video_card_layout
            "programs_latest_section" -> R.layout.programs_latest_layout
            "dortadex_latest_section" -> R.layout.tv_latest_layout
            "dortadex_exclusive_section" -> R.layout.tv_exclusive_layout
            "documentary_original_section" -> R.layout.documentary_layout
            "documentary_latest_section" -> R.layout.documentary_layout
            "documentary_exclusive_section" -> R.layout.documentary_layout
            "life_section" -> R.layout.life_layout
            "life_food_section" -> R.layout.life_category_layout
            "life_beauty_section" -> R.layout.life_category_layout
            "life_music_section" -> R.layout.life_category_layout
            "life_health_section" -> R.layout.life_category_layout
            "hot_topics_section" -> R.layout.category_card_layout
            "documentary_top_section" -> R.layout.category_card_layout
            "top_news_1_section", "top_news_2_section" -> R.layout.wrap_scroll_layout
            else -> R.layout.empty_layout
        }
    }

    /**
     * The safe cast yields null for holders that are not SectionBinder, and those rows are left
     * unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? SectionBinder)?.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself. The parent is still
        // passed so the layout params are resolved.
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.featured_non_video_layout -> ArticleHolder(this, itemView)
            R.layout.featured_video_layout -> VideoPostViewHolder(this, itemView)
            R.layout.category_card_layout -> FragmentComponentEntryPoint(itemView, glide, imageOptions)
            // wrap_scroll_layout and life_category_layout both use SectionGridViewHolder.
            R.layout.wrap_scroll_layout -> SectionGridViewHolder(this, itemView)
            R.layout.top_news_header_layout -> BundleWrapper(itemView)
            R.layout.top_new_card_layout -> ArticleHolder(this, itemView)
            R.layout.top_video_card_layout -> VideoPostViewHolder(this, itemView)
            R.layout.movie_and_drama_layout, R.layout.program_layout, R.layout.tv_layout,
            R.layout.section_layout, R.layout.theater_layout -> SectionViewHolder(this, itemView)

            // life_layout passes 0 as the third argument, while the latest, exclusive, documentary
            // and documentary series layouts below pass 1.
            R.layout.life_layout -> ItemViewHolder(this, itemView, 0)
            R.layout.programs_latest_layout,
            R.layout.tv_latest_layout, R.layout.tv_exclusive_layout,
            R.layout.documentary_layout, R.layout.documentary_series_layout -> ItemViewHolder(this, itemView, 1)

            R.layout.life_category_layout -> SectionGridViewHolder(this, itemView)
            // HomeStateObserver re-notifies this row whenever the channel state it observes
            // changes.
            R.layout.tv_channels_layout -> FeaturedSectionViewHolder(this, itemView)
            else -> EmptySectionViewHolder(itemView)
        }
    }
}
