/*
 * Looks up the program details row's views once in init and sets up a nested topic list. That
 * list's HomeProgramsAdapter shares the outer ProgramAdapter's Glide request manager and click
 * listener.
 */
package app.programs

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import com.lorlevex.news.view.ReadMoreTextView
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Custom RecyclerView.ViewHolder used by ProgramAdapter
 */
internal class ChannelProgramViewHolder(val adapter: ProgramAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val thumbnail: ImageView
    val titleText: TextView
    val channelLogo: CircleImageView
    val dateText: TextView
    val viewsText: TextView
    @JvmField
    val commentCountText: TextView
    @JvmField
    val likeCountText: TextView
    @JvmField
    val summaryText: ReadMoreTextView
    val divider: View
    val topicList: RecyclerView
    val nestedAdapter: HomeProgramsAdapter

    init {
        thumbnail = itemView.findViewById(R.id.thumbnail)
        titleText = itemView.findViewById(R.id.intro_text)
        channelLogo = itemView.findViewById(R.id.channel_logo)
        dateText = itemView.findViewById(R.id.date)
        viewsText = itemView.findViewById(R.id.view_count)
        commentCountText = itemView.findViewById(R.id.comment_count)
        likeCountText = itemView.findViewById(R.id.like_count)
        summaryText = itemView.findViewById(R.id.summary_text)
        topicList = itemView.findViewById(R.id.recycler_view)
        divider = itemView.findViewById(R.id.top_divider)
        // The cast throws ClassCastException unless the outer adapter's clickListener is a
        // ChannelProgramFragment, so this holder works only inside that fragment.
        nestedAdapter = HomeProgramsAdapter(adapter.glide, adapter.clickListener as ChannelProgramFragment)
        // The nested list keeps a fixed size, runs no item animations and takes no focus, so it
        // never becomes a focus target inside the outer grid.
        topicList.setHasFixedSize(true)
        topicList.itemAnimator = null
        topicList.adapter = nestedAdapter
        topicList.isFocusable = false
    }
}
