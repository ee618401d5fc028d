package app.offer

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import c3.b_2

/**
 * imageView may be null; it is passed as is to OfferViewAdapter.applyBitmapRatio.
 */
class ImageLoadTarget(
    val adapter: OfferViewAdapter,
    val imageView: ImageView?,
    val type: Int
) : b_2<Any>() {
    /**
     * Both type branches behave alike: the resource must be a Bitmap, or the cast throws
     * ClassCastException.
     */
    override fun b(resource: Any) {
        when (this.type) {
            0 -> OfferViewAdapter.applyBitmapRatio(imageView, resource as Bitmap)
            else -> {
                OfferViewAdapter.applyBitmapRatio(imageView, resource as Bitmap)
            }
        }
    }

    override fun h(placeHolderDrawable: Drawable?) {
        when (type) {
            0 -> showPlaceholder(placeHolderDrawable)
            else -> {
                showPlaceholder(placeHolderDrawable)
            }
        }
    }


    private fun showError(errorDrawable: Drawable?) {
    }

    private fun showPlaceholder(placeHolderDrawable: Drawable?) {
    }
}
