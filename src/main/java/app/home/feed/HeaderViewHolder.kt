/*
 * Section holder that adds a divider and a clickable title to the SectionViewHolder binding, and
 * lists its posts with PostVariantAdapter variant 2, the horizontal layout.
 */
package app.home.feed

import android.view.View
import android.widget.TextView
import app.category2.OnCategoryLinkClickListener as ActionListener
import com.lorlevex.news.R

internal class HeaderViewHolder(adapter: HomeSectionAdapter, itemView: View) : SectionViewHolder(adapter, itemView) {
    /**
     * Nullable because the inflated layout may lack this view, in which case the click listener is
     * skipped.
     */
    val titleView: TextView? = itemView.findViewById(R.id.tv_section_title)
    val divider: View = itemView.findViewById(R.id.v_divider)

    override fun bind(section: HomeNewsSection) {
        super.bind(section)

        divider.visibility = if (hideDivider) View.GONE else View.VISIBLE

        titleView?.setOnClickListener(SectionClickListener(adapter, section, 0))
    }

    override fun createAdapter(totalWidth: Int, columns: Float, aspectRatio: Float, wideMargin: Boolean, listener: ActionListener?): PostListAdapter {
        return PostVariantAdapter(adapter.glide, totalWidth, columns, aspectRatio, wideMargin, listener, 2)
    }
}
