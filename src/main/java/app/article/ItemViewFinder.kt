/*
 * Returns the image view of the recycler holder at a Number position, for ImageTextHolder or
 * PostViewHolder, and null for other holders or unbound positions.
 */
package app.article

import android.view.View

class ItemViewFinder(val fragment: ArticleDetailFragment) {
    fun findViewForPosition(pos: Any?): View? {
        val position = (pos as Number).toInt()
        var found: View? = null
        val holder = fragment.recyclerView.findViewHolderForPosition(position)
        if (holder != null) {
            if (holder is ImageTextHolder) {
                found = holder.imageView
            } else if (holder is PostViewHolder) {
                found = holder.imageView
            }
        }
        return found
    }

}
