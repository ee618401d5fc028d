/*
 * Opens the section's category by its more-link id, or 0 if absent, with the section title.
 * imageOptions must be a HomeCategoriesFragment, and a null value does nothing.
 */
package app.home.feed

import android.view.View
import app.category2.HomeCategoriesFragment

internal class SectionClickListener(
    private val owner: HomeSectionAdapter,
    private val section: HomeNewsSection,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> owner.imageOptions?.let { (it as HomeCategoriesFragment).openCategory(section.moreLink.id ?: 0, section.title) }
            else -> owner.imageOptions?.let { (it as HomeCategoriesFragment).openCategory(section.moreLink.id ?: 0, section.title) }
        }
    }
}
