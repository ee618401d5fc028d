/*
 * Receives a decoded Bitmap from Glide for an offer image and passes it, with the target
 * ImageView, to OfferViewAdapter.applyBitmapRatio. Each value of type leads to the same call.
 */
package app.offer

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * The no-argument CustomTarget constructor asks Glide for the image at its original size.
 */
class ImageLoadTarget(
    val adapter: OfferViewAdapter,
    val imageView: ImageView,
    val type: Int
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        when (this.type) {
            0 -> OfferViewAdapter.applyBitmapRatio(imageView, resource as Bitmap)
            else -> {
                OfferViewAdapter.applyBitmapRatio(imageView, resource as Bitmap)
            }
        }
    }

    override fun onLoadCleared(placeHolderDrawable: Drawable?) {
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
