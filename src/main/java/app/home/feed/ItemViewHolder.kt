/*
 * Section holder whose post list layout follows its variant: 0 gives PostVariantAdapter variant 1,
 * the recommendation layout, and any other value gives variant 0, the allocated layout with the
 * base colours.
 */
package app.home.feed

import android.view.View
import app.category2.OnCategoryLinkClickListener as ActionListener

internal class ItemViewHolder(adapter: HomeSectionAdapter, itemView: View, private val variant: Int) : SectionViewHolder(adapter, itemView) {

    override fun createAdapter(totalWidth: Int, columns: Float, aspectRatio: Float, wideMargin: Boolean, listener: ActionListener?): PostListAdapter {
        return if (variant == 0) {
            PostVariantAdapter(adapter.glide, totalWidth, columns, aspectRatio, wideMargin, listener, 1)
        } else {
            PostVariantAdapter(adapter.glide, totalWidth, columns, aspectRatio, wideMargin, listener, 0)
        }
    }
}
