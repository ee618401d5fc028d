package app.home.feed

import android.view.View

/**
 * A home feed section with a title and a horizontal post list, bound through the adapter's glide
 * and its parent fragment. A click on the title opens the section's category; the divider above
 * the section is hidden for the first row. Written from its callers.
 */
open class SectionViewHolder(val adapter: HomeSectionAdapter, itemView: View) :
    HomeNewsSectionViewHolder(itemView, adapter.glide, adapter.imageOptions) {

    val hideDivider: Boolean get() = bindingAdapterPosition == 0

    override fun click(view: View, section: HomeNewsSection) {
        SectionClickListener(adapter, section, 0).onClick(view)
    }
}
