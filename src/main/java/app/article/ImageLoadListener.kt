package app.article

import android.graphics.drawable.Drawable

/**
 * Whether the image loads or fails, the footer fades to transparent. The success path first
 * cancels the delayed fade-in.
 */
class ImageLoadListener(@JvmField val holder: GestureImageViewHolder) : b3.e_2<Drawable> {
    override fun a(resource: Drawable, model: Any, dataSource: J2.a_2) {
        val footer = holder.footer
        footer.animate().cancel()
        footer.animate().alpha(0f)
    }

    override fun b(target: c3.f_2<Drawable>) {
        holder.footer.animate().alpha(0f)
    }
}
