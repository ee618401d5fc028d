/*
 * Binds one article card by loading its image with Glide, or the adapter's placeholder when no URL
 * is given, and by filling or hiding the title and subtitle. The views are looked up once at
 * construction and reused on every bind().
 */
package app.offer

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.lorlevex.news.R

class ArticleCardViewHolder(
    val listener: OfferViewAdapter,
    view: View,
    val glide: RequestManager
) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.image)
    val title = view.findViewById<TextView>(R.id.title)
    val subtitle = view.findViewById<TextView>(R.id.subtitle)

    fun bind(imageUrl: String?, titleText: String?, subtitleText: String?) {
        if (TextUtils.isEmpty(imageUrl)) {
            listener.loadImage(
                image,
                glide,
                R.drawable.default_placeholder_images_thumb
            )
        } else {
            // A null or empty URL took the branch above; here the bitmap goes into an
            // ImageLoadTarget wrapping the adapter and image view, not straight into the view.
            val builder = glide.asBitmap().load(imageUrl)
            image.let {
                val target = ImageLoadTarget(listener, it, 1)
                builder.into(target)
            }
        }

        // These null checks cover layouts without a title or subtitle view, where findViewById
        // returns null.
        if (title != null) {
            if (!TextUtils.isEmpty(titleText)) {
                title.text = titleText
                title.visibility = View.VISIBLE
            } else {
                // An empty title hides the view until a later bind() gives it text.
                title.visibility = View.GONE
            }
        }
        if (subtitle != null) {
            if (!TextUtils.isEmpty(subtitleText)) {
                subtitle.text = subtitleText
                subtitle.visibility = View.VISIBLE
            } else {
                subtitle.visibility = View.GONE
            }
        }
    }
}
