/*
 * Binds program terms to fixed-width image tiles in a horizontal list. Each tile loads its
 * thumbnail through the shared Glide RequestManager, and clicks go to an ActionClickListener2
 * built with the adapter and the term. Item width comes from the screen width and two integer
 * resources, so several tiles fit across the screen. DiffCallback(5) compares terms when new lists
 * are submitted.
 */
package app.dortadex.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import app.article.ActionClickListener2
import app.article.DiffCallback
import app.display.screenSize
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.server.response.RawTerm

class DortaDexTermAdapter(
    private val glide: RequestManager, val fragment: DortaDexFragment
) :
    ListAdapter<RawTerm, DortaDexTermViewHolder>(
        DIFF_CALLBACK as androidx.recyclerview.widget.DiffUtil.ItemCallback<RawTerm>
    ) {
    public override fun onBindViewHolder(
        holder: DortaDexTermViewHolder,
        position: Int
    ) {
        val term = getItem(position)
        val url: String? = term.thumbnail
        // Glide cancels any earlier request on the same ImageView, so recycled tiles do not show a
        // previous term's thumbnail after loading finishes.
        glide.load(url)
            .into(holder.imageView)
        // Handle the click on a term
        holder.itemView.setOnClickListener(ActionClickListener2(6, this, term))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DortaDexTermViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_epoch_tv_term, parent, false)
        val viewHolder = DortaDexTermViewHolder(itemView)
        viewHolder.imageView = itemView.findViewById<View>(R.id.imageView) as ImageView
        // Set the item width from the screen width
        val layoutParams = itemView
            .layoutParams
        val screenSize = screenSize(itemView.context)
        val spanCount = itemView.context.resources
            .getInteger(R.integer.home_category_span_count)
        val spanSize = itemView.context.resources
            .getInteger(R.integer.home_category_span_size)
        // Multiplying before dividing keeps precision in integer math. For example, a span count
        // of 2, a span size of 5 and a 1080-pixel screen give 2 × 1080 / 5 = 432 pixels.
        val width = spanCount * screenSize.x / spanSize
        layoutParams.width = width
        itemView.layoutParams = layoutParams
        return viewHolder
    }

    companion object {
        private val DIFF_CALLBACK: DiffCallback = DiffCallback(5)
    }
}
