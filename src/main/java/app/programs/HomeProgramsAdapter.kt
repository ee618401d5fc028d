/*
 * Serves two RecyclerView lists through one ListAdapter. The constructor taking a
 * PostClickCallback sets viewMode 0, which shows HomeNewsPost rows. The one taking
 * ProgramsFragment sets viewMode 1, which shows ContentItem rows split into title and thumbnail
 * views. getItemViewType, onCreateViewHolder and onBindViewHolder each branch on viewMode first,
 * so the holder type created for a mode is the one cast when binding. Clicks go back through the
 * listener field, cast to the type that mode's constructor received.
 */
package app.programs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.article.DiffCallback
import app.detail.ContentItem

import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.features.home.top.HomeNewsPost
import app.programs.ProgramsListFragment as ProgramsFragment

/**
 * viewMode 0 shows HomeNewsPost items and 1 shows ContentItem items. The diff callback
 * is picked to match, hence the unchecked cast.
 */
@Suppress("UNCHECKED_CAST")
class HomeProgramsAdapter private constructor(
    val glide: RequestManager,
    val listener: Any,
    private val viewMode: Int
) : ListAdapter<Any, RecyclerView.ViewHolder>(
    when (viewMode) {
        0 -> HomeNewsPostDiffCallback()
        else -> DiffCallback(7)
    } as DiffUtil.ItemCallback<Any>
) {

    // Mode 1: program list, where taps reach ProgramsFragment.openProgram.
    constructor(glide: RequestManager, listener: ProgramsFragment) : this(glide, listener, 1)

    // Mode 0: home news rows, where taps reach PostClickCallback.openProgramPage through
    // HomeNewsPostClickListener.
    constructor(glide: RequestManager, listener: PostClickCallback) : this(glide, listener, 0)

    override fun getItemViewType(position: Int): Int {
        return when (viewMode) {
            // In mode 1 the item's own getViewType picks the holder: 0 gives a title row and any
            // other value gives a thumbnail row in onCreateViewHolder. Mode 0 keeps the default
            // type, so all its rows share one layout.
            1 -> (getItem(position) as ContentItem).getViewType()
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewMode) {
            0 -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.home_most_recent_news_item, parent, false)

                HomeNewsPostViewHolder(this, view)
            }

            else -> {
                val layout = LayoutInflater.from(parent.context)
                // viewType comes from getItemViewType above, and only 0 maps to the title layout.
                when (viewType) {
                    0 -> {
                        val titleView = layout.inflate(R.layout.program_title_item, parent, false)
                        ProgramTitleViewHolder(titleView)
                    }
                    else -> {
                        val shopView = layout.inflate(R.layout.program_item, parent, false)
                        ProgramThumbnailViewHolder(this, shopView)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewMode) {
            0 -> {
                // This cast holds because onCreateViewHolder builds only HomeNewsPostViewHolder in
                // mode 0, whatever the view type.
                holder as HomeNewsPostViewHolder
                val post = getItem(position) as HomeNewsPost
                post.rawPost.let { rawPost ->
                    holder.adapter.glide.load(rawPost.thumbnail).into(holder.imageView)

                    val categoryName = rawPost.primaryCatName
                    // An empty category hides the subtitle. The else branch sets VISIBLE again
                    // because a recycled holder may still be GONE from an earlier post.
                    if(categoryName.isEmpty()) {
                        holder.subtitleView.visibility = View.GONE
                    } else {
                        holder.subtitleView.visibility = View.VISIBLE
                        holder.subtitleView.text = categoryName
                    }
                    holder.titleView.text = rawPost.plainTitle()

                    // A post read at least once (myRead above 0) gets texttype5, otherwise
                    // texttype1. The style is set on every bind so recycled rows do not keep the
                    // previous post's look.
                    holder.titleView.setTextAppearance(
                        holder.titleView.context,
                        if (post.postCount.myRead > 0) R.style.texttype5 else R.style.texttype1
                    )
                }


                // A new listener on each bind ties the tap to this position's post rather than to
                // the one the recycled holder showed last.
                holder.itemView.setOnClickListener(HomeNewsPostClickListener(holder.adapter, post))
            }
            else -> {
                val item = getItem(position) as ContentItem
                // Items that are neither ProgramViewItem nor TitleViewItem are left unbound.
                if (item is ProgramViewItem) {
                    // Relies on a ProgramViewItem's getViewType being non-zero, so that
                    // onCreateViewHolder built a thumbnail holder for it.
                    holder as ProgramThumbnailViewHolder
                    holder.adapter.glide.load(item.thumbnail).into(holder.thumbnailView)
                    holder.itemView.setOnClickListener {
                        (holder.adapter.listener as ProgramsFragment).openProgram(item)
                    }
                } else if (item is TitleViewItem) {
                    // Relies on a TitleViewItem's getViewType being 0, so that a title holder was
                    // created for it.
                    holder as ProgramTitleViewHolder
                    holder.titleView.text = item.name
                }

            }
        }
    }
}
