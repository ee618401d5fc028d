/*
 * Caches the views of one post row for a RecyclerView. The title, subtitle, detail, caption, image
 * and container views are looked up by id once, when the holder is built, and kept with the owning
 * ArticleAdapter and a Glide RequestManager. Every field is non-null, so a layout missing any of
 * these ids fails when the holder is created.
 */
package app.article

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager

public class PostViewHolder(
    @JvmField public val adapter: ArticleAdapter,
    view: View,
    @JvmField public val glide: RequestManager
) : RecyclerView.ViewHolder(view) {

    @JvmField public val titleView: TextView = view.findViewById(2131361945)

    @JvmField public val subtitleView: TextView = view.findViewById(2131361941)

    @JvmField public val detailView: TextView = view.findViewById(2131361942)

    @JvmField public val captionView: TextView = view.findViewById(2131361943)

    @JvmField public val imageView: ImageView = view.findViewById(2131361946)

    @JvmField public val containerView: View = view.findViewById(2131362314)
}
