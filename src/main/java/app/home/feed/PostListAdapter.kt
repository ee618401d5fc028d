/*
 * Lays out posts as a row of equal-width items. The constructor turns the total width, column
 * count and aspect ratio into an item size and a gap once, and every bind applies them to the
 * image and title. Subclasses swap the layout through createHolder and change the binding through
 * bindItem, keeping the sizes.
 */
package app.home.feed

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.ListAdapter
import app.article.ActionClickListener2
import app.category2.OnCategoryLinkClickListener as ActionListener
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.features.home.top.HomeNewsPost
import kotlin.math.ceil

open class PostListAdapter(
        private val glide: RequestManager,
        totalWidth: Int,
        columns: Float,
        aspectRatio: Float,
        wideMargin: Boolean,
        val listener: ActionListener?
) : ListAdapter<HomeNewsPost, PostViewHolder>(diffCallback) {

    /**
     * Gap in pixels from 12 or 8 dp at the system display density, e.g. 8 dp at density 2 gives 16
     * px.
     */
    val horizontalMargin = (Resources.getSystem().displayMetrics.density * (if (wideMargin) 12 else 8)).toInt()
    /**
     * Gaps are counted only between columns, e.g. 1000 px, 2.5 columns and a 16 px gap give (1000
     * - 2 * 16) / 2.5 = 387 px; a column count of 0 divides by 1 instead.
     */
    val itemWidth = ((totalWidth - (ceil(columns) - 1) * horizontalMargin) / (if (columns == 0F) 1F else columns)).toInt()
    val itemHeight = (itemWidth * aspectRatio).toInt()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
        return createHolder(parent)
    }

    open fun createHolder(parent: ViewGroup): PostViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_post, parent, false)
        return PostViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        bindItem(holder, position)
    }

    open fun bindItem(holder: PostViewHolder, position: Int) {
        val homeNewsPost = getItem(position)
        // The last item gets no end margin so the row ends flush with its container.
        val isLast = position == itemCount - 1

        val adapter = holder.adapter

        holder.imageView?.let {
            // Both views must sit in a LinearLayoutCompat for this cast; a view missing from the
            // layout is skipped.
            val layoutParams = it.layoutParams as LinearLayoutCompat.LayoutParams
            layoutParams.width = adapter.itemWidth
            layoutParams.height = adapter.itemHeight
            layoutParams.marginEnd = if (isLast) 0 else adapter.horizontalMargin
            it.layoutParams = layoutParams

            adapter.glide.load(homeNewsPost.rawPost.thumbnail).placeholder(R.drawable.im_placeholder_small).into(it)
        }

        holder.titleView?.let {
            val layoutParams = it.layoutParams as LinearLayoutCompat.LayoutParams
            layoutParams.width = adapter.itemWidth
            layoutParams.marginEnd = if (isLast) 0 else adapter.horizontalMargin
            it.layoutParams = layoutParams

            it.text = homeNewsPost.rawPost.title
            it.setTextColor(ResourcesCompat.getColor(holder.itemView.resources, if (homeNewsPost.postCount.readCount > 0) R.color.color_text_gray_dark else R.color.color_text_gray_light, null))
        }

        holder.itemView.setOnClickListener(ActionClickListener2(12, homeNewsPost, adapter))
    }

    companion object {
        /**
         * One callback instance is shared by every adapter of this class and its subclasses.
         */
        val diffCallback = PostDiffCallback()
    }
}
