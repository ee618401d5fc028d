/*
 * Inflates view_gesture_img using the pager only for layout parameters, without attaching it, and
 * looks up its zoomable image and source-URL footer once. The caller must add root to the
 * container itself.
 */
package app.article

import android.view.LayoutInflater
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.alexvasilkov.gestures.views.GestureImageView
import com.lorlevex.news.R

class GestureImageViewHolder(container: ViewPager) {
    val root: View =
            LayoutInflater.from(container.context).inflate(R.layout.view_gesture_img, container, false)
    val image: GestureImageView
    val footer: View
    init {
        image = root.findViewById(R.id.img_gesture)
        footer = root.findViewById(R.id.imgSrcUrl)
    }
}
