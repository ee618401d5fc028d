/*
 * Adds an image and a subtitle to the recommended row after the base bind runs. A post without an
 * image URL hides both. A post with an image but no subtitle shows the image and leaves a blank
 * slot for the subtitle.
 */
package app.article

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.detail.Post

class ArticleHeaderViewHolder(adapter: ArticleAdapter, view: View) : RecommendedHolder(adapter, view) {
    lateinit var imageView2: ImageView
    lateinit var textView: TextView

    override fun bind(article: Post) {
        super.bind(article)
        if (TextUtils.isEmpty(article.imageUrl())) {
            imageView2.setVisibility(View.GONE)
            textView.setVisibility(View.GONE)
        } else {
            imageView2.setVisibility(View.VISIBLE)
            if (TextUtils.isEmpty(article.getSubtitle())) {
                // INVISIBLE rather than GONE keeps the subtitle's space, so the layout doesn't
                // shift.
                textView.setVisibility(View.INVISIBLE)
            } else {
                textView.setVisibility(View.VISIBLE)
                textView.setText(article.getSubtitle())
            }
        }
    }
}
