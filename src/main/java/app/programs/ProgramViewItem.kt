/*
 * A program entry with id, title, link and thumbnail that reports view type 1.
 */
package app.programs

import app.detail.ContentItem

data class ProgramViewItem(
    val id: Long,
    val title: String,
    val link: String,
    val thumbnail: String
) : ContentItem {
    override fun getViewType(): Int = 1
}
