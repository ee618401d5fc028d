/*
 * A heading item for a source name in the programs list, reporting view type 0.
 */
package app.programs

import app.detail.ContentItem

data class TitleViewItem(val name: String) : ContentItem {

    override fun getViewType(): Int {
        return 0
    }
}
