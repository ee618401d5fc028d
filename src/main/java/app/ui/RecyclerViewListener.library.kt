// Library code that R8 merged into RecyclerViewListener; the real library runs it. Not built.
// (an image viewer's pager listener: refreshes the shown image when its row detaches; nothing in the app builds it)
package app.ui

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.article.ItemViewFinder
import app.gallery.ViewerHolder
import app.viewer.ImageViewer

class RecyclerViewListener2(
    private val holder: ViewerHolder,
    private val recyclerView: RecyclerView,
    private val listener: ItemViewFinder,
) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        // Returns early if holder.value or its currentPosition is null.
        val position = (holder.value as ImageViewer?)?.currentPosition ?: return
        // Acts only when the view's position equals currentPosition.
        if (recyclerView.getChildAdapterPosition(view) == position.toInt()) {
            val imageView = listener.findViewForPosition(position)
            // The found view is cast to ImageView; any other view type throws.
            if (imageView != null) (holder.value as ImageViewer).updateImage(position, imageView as ImageView)
        }
    }
}
