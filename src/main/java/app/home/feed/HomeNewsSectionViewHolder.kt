/*
 * Binds a feed row that shows a title and a list of posts. bind sets the title and its click
 * handler, then picks how many items fit per row from the wide and portrait resource flags. It
 * rebuilds the inner PostListAdapter only when that count or the thumbnail ratio changes, or when
 * none exists yet. It then submits the row's articles, or its hot topics when there are no
 * articles. Subclasses supply click and may override createAdapter or getItemWidth.
 */
package app.home.feed

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.category2.OnCategoryLinkClickListener as ActionListener
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R

abstract class HomeNewsSectionViewHolder(
    itemView: View,
    private val glide: RequestManager,
    val postClickListener: ActionListener?,
) : RecyclerView.ViewHolder(itemView), SectionBinder {
    private val maxItemWidth: Int
    /**
     * These hold the values the current adapter was built with; together with the null adapter
     * check, the first bind always builds one.
     */
    private var lastThumbnailRatio: Float = 0f
    private var lastItemNumber: Float = 0f
    private var sectionAdapter: PostListAdapter? = null

    override fun bind(section: HomeNewsSection) {
        (sectionTitleView as? TextView)?.apply {
            this.text = section.title
        }

        val moreLinkScreenId = section.moreLink.id
        // A moreLink id of 0 means no link, so the listener is cleared and a recycled view does
        // not keep the previous row's handler.
        if ((moreLinkScreenId == 0).not()) {
            sectionTitleView?.setOnClickListener { click(it, section) }
        } else {
            sectionTitleView?.setOnClickListener(null)
        }

        // Wide layouts choose the count by orientation; narrow layouts use the single default
        // count, 3.5 unless the section sets another.
        val itemNumber = if (isWide) {
            if (isPortraitMode) {
                section.thumbnailItemNumberPortrait
            } else {
                section.thumbnailItemNumberLandscape
            }
        } else {
            section.thumbnailItemNumber
        }
        val itemRatio = section.thumbnailRatio
        if (itemNumber != lastItemNumber ||
            itemRatio != lastThumbnailRatio ||
            sectionAdapter == null
        ) {
            lastItemNumber = itemNumber
            lastThumbnailRatio = itemRatio
            sectionAdapter = createAdapter(
                getItemWidth(),
                itemNumber,
                itemRatio,
                isWide,
                postClickListener,
            )
            // With a null itemAnimator, list changes apply without item animations.
            recyclerView?.apply {
                itemAnimator = null
                adapter = sectionAdapter
            }
        }

        sectionAdapter?.submitList(section.articles.ifEmpty { section.hotTopics })
    }

    abstract fun click(view: View, section: HomeNewsSection)

    open fun createAdapter(
        width: Int,
        itemNumber: Float,
        ratio: Float,
        isWide: Boolean,
        listener: ActionListener?,
    ): PostListAdapter {
        return PostListAdapter(
            glide = glide,
            totalWidth = width,
            columns = itemNumber,
            aspectRatio = ratio,
            wideMargin = isWide,
            listener = listener,
        )
    }

    /**
     * Kotlin runs these initializers in declaration order, after the fields above and before the
     * init block, so all of them are set before any bind.
     */
    private val isWide: Boolean = itemView.resources.getBoolean(R.bool.layout_is_wide)
    private val isPortraitMode: Boolean = itemView.resources.getBoolean(R.bool.layout_is_portrait)
    private val sectionTitleView: View? = itemView.findViewById(R.id.section_title)
    private val recyclerView: RecyclerView? = itemView.findViewById(R.id.section_list)

    init {
        // The item width is the display width minus the section spacing: a 1080 px display with 32
        // px of spacing gives 1048.
        val windowManager = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        maxItemWidth = size.x - itemView.context.resources.getDimension(R.dimen.post_section_spacing).toInt()
    }

    /**
     * Subclasses can override this to size items from something other than the screen width.
     */
    open fun getItemWidth(): Int = maxItemWidth
}
