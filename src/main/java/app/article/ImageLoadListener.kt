/*
 * Hides one page's footer when Glide finishes its image: on success it cancels any pending fade-in
 * and fades the footer out, and on failure it fades the footer out as well.
 */
package app.article

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(@JvmField val holder: GestureImageViewHolder) : RequestListener<Drawable> {
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        val footer = holder.footer
        footer.animate().cancel()
        footer.animate().alpha(0f)
        // Returning false lets Glide put the drawable into the view itself.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        holder.footer.animate().alpha(0f)
        return false
    }
}
