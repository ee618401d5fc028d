/*
 * Binds either one program header or a page of program sections, depending on which public
 * constructor is used. Mode 0 always builds a ChannelProgramViewHolder and fills it from a
 * ProgramDetailTopUiState. Mode 1 uses a layout resource id as the view type: getItemViewType
 * picks a layout from the section's type string, and onCreateViewHolder inflates that id and maps
 * it to a holder class. In mode 1, binding is passed to any holder that implements
 * SectionLoadListener.
 */
package app.programs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.article.ActionClickListener2
import app.article.DiffCallback
import app.callbacks.ClickRouter
import app.remote.Success
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.server.response.ntd.GetProgramDetailsResponse

/**
 * adapterType is fixed by the public constructor that runs, and only 0 or 1 is ever passed. It
 * also chooses which shared diff callback ListAdapter uses.
 */
class ProgramAdapter private constructor(
    private val adapterType: Int,
    val glide: RequestManager,
    val clickListener: Any?,
    @JvmField
    val secondaryListener: Any?
) : ListAdapter<Any?, RecyclerView.ViewHolder>(if (adapterType != 0) sectionDiffCallback else diffCallback) {

    /**
     * Overload resolution on the listener type chooses the mode: PostClickCallback gives 0 and
     * ShowClickListener gives 1.
     */
    constructor(glide: RequestManager, postClickListener: PostClickCallback?, secondaryListener: PostClickCallback?) : this(0, glide, postClickListener, secondaryListener)
    constructor(glide: RequestManager, postClickListener: ShowClickListener, secondaryListener: ShowClickListener?) : this(1, glide, postClickListener, secondaryListener)

    override fun getItemViewType(position: Int): Int {
        // In mode 0 the default view type is returned, and onCreateViewHolder never looks at it.
        if (adapterType != 1) return super.getItemViewType(position)

        // For example, "program_section" and "show" both yield section_list_episodes and so a
        // HeaderViewHolder, while any unknown type falls back to section_empty and an
        // EmptySectionViewHolder.
        return when ((getItem(position) as HomeProgramsViewSection).type) {
            "trendings_section" -> R.layout.section_top_shows
            // HomeProgramsViewModel gathers the "show" sections into one programs row with its header
            "show" -> R.layout.section_list_episodes
            "topic_section" -> R.layout.section_list_popular_topic
            "latest_episodes_section" -> R.layout.section_list_clips
            "program_section" -> R.layout.section_list_episodes
            else -> R.layout.section_empty
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (adapterType == 0) {
            val vh = holder as ChannelProgramViewHolder
            val item = getItem(position) as ProgramDetailTopUiState
            val result = item.result
            // Any result other than Success, such as loading, binds an empty response so every
            // view still gets a value.
            val details = if (result is Success<*>) result.data as GetProgramDetailsResponse else GetProgramDetailsResponse()

            vh.apply {
                glide.load(details.bannerMobile).placeholder(R.drawable.image_placeholder).into(thumbnail)
                glide.load(details.avatar).into(channelLogo)

                val desc = details.description
                if (desc.isNotEmpty()) {
                    titleText.visibility = View.VISIBLE
                    divider.visibility = View.VISIBLE
                }
                summaryText.text = desc

                // The cut-off is an integer resource, so it can differ per configuration. If it
                // were 100, a 150-character description would show commentCountText with both
                // listeners set, and an 80-character one would hide both views.
                val maxLength = itemView.resources.getInteger(R.integer.single_home_description_length)

                if (desc.length > maxLength) {
                    commentCountText.visibility = View.VISIBLE
                    likeCountText.visibility = View.GONE

                    commentCountText.setOnClickListener(ClickRouter(this, 11))
                    likeCountText.setOnClickListener(ActionClickListener(maxLength, 0, this))
                } else {
                    commentCountText.visibility = View.GONE
                    likeCountText.visibility = View.GONE
                }

                // Visibility follows the raw clips in the response, but the submitted list comes
                // from the UI state, where each clip is already paired with its counts.
                val clips = details.latestClipsPosts
                if (clips.isNotEmpty()) {
                    topicList.visibility = View.VISIBLE
                    dateText.visibility = View.VISIBLE
                    viewsText.visibility = View.VISIBLE

                    val latestClips = item.latestClipsPosts
                    nestedAdapter.submitList(latestClips)

                    viewsText.setOnClickListener(ActionClickListener2(8, this@ProgramAdapter, details))
                } else {
                    topicList.visibility = View.GONE
                    dateText.visibility = View.GONE
                    viewsText.visibility = View.INVISIBLE
                }
            }
        } else if (holder is SectionLoadListener) {
            holder.onLoaded(getItem(position) as HomeProgramsViewSection)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (adapterType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_home_program, parent, false)
            return ChannelProgramViewHolder(this, view)
        }

        // viewType is the layout id returned by getItemViewType, so it is inflated as is.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.section_list_clips -> SectionViewHolder(this, view, 1)
            R.layout.section_list_episodes -> HeaderViewHolder(this, view)
            R.layout.section_list_popular_topic -> SectionViewHolder(this, view, 0)
            R.layout.section_top_shows -> TopShowsSectionViewHolder(this, view)
            else -> EmptySectionViewHolder(view)
        }
    }

    /**
     * Kept in the companion so all adapters share one callback per mode.
     */
    companion object {
        val diffCallback = DiffCallback(6)
        val sectionDiffCallback = DiffCallback(9)
    }
}
