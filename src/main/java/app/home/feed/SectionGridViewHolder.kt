/*
 * Binds a section as a titled grid of post cards, using a nested RecyclerView with span_count
 * columns. The title is clickable only when the section has a nonzero moreLink id. The nested
 * PostCardAdapter gets its card width from the screen width. It is rebuilt only when there is none
 * yet or when the section's thumbnail ratio differs from the previous bind; otherwise the existing
 * adapter just receives the new articles.
 */
package app.home.feed

import com.lorlevex.news.R

import android.content.Context
import android.graphics.Point
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SectionGridViewHolder(
    private val mAdapter: HomeSectionAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView), SectionBinder {

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
    private var nestedAdapter: PostCardAdapter? = null
    private var lastScale = 0f
    private val spanCount = itemView.context.resources.getInteger(R.integer.span_count)
    private val sidePadding = itemView.context.resources.getDimension(R.dimen.default_padding).toInt()
    private val itemSpacing = itemView.context.resources.getDimension(R.dimen.item_spacing).toInt()

    init {
        recyclerView.run {
            this.layoutManager = GridLayoutManager(itemView.context, spanCount)
            // With no item animator, submitList updates appear without change animations.
            this.itemAnimator = null
        }
    }

    override fun bind(section: HomeNewsSection) {
        titleView.text = section.title

        // Holders are recycled, so the listener is cleared explicitly; otherwise a previous
        // section's click would remain.
        if (section.moreLink.id != 0) {
            titleView.setOnClickListener(SectionClickListener(mAdapter, section, 1))
        } else {
            titleView.setOnClickListener(null)
        }

        if (nestedAdapter == null || lastScale != section.thumbnailRatio) {
            val windowManager: WindowManager = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display: Display = windowManager.defaultDisplay
            val point = Point()
            display.getSize(point)
            val screenWidth: Int = point.x

            // Integer arithmetic, for example with width 1080, padding 16, 2 spans and spacing 8:
            // (1080 - 32) / 2 - 16 = 508.
            val calculatedWidth = ((screenWidth - (sidePadding * 2)) / spanCount) - (itemSpacing * 2)
            nestedAdapter = PostCardAdapter(mAdapter.glide, calculatedWidth, section.thumbnailRatio, mAdapter.imageOptions)
            lastScale = section.thumbnailRatio
            recyclerView.adapter = nestedAdapter
        }
        nestedAdapter?.submitList(section.articles)
    }
}
