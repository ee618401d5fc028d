package app.home.feed

import android.view.View
import app.category2.OnCategoryLinkClickListener as ActionListener
import com.bumptech.glide.RequestManager

/**
 * A card section (hot topics, documentary top): the section's posts in a horizontal list; its
 * title opens the section's category through the news tab. Written from its caller.
 */
class FragmentComponentEntryPoint(itemView: View, glide: RequestManager, listener: ActionListener?) :
    HomeNewsSectionViewHolder(itemView, glide, listener) {

    override fun click(view: View, section: HomeNewsSection) {
        postClickListener?.openCategory(section.moreLink.id ?: 0, section.title)
    }
}
