package app.dortadex.ui

import android.view.View

/**
 * The DortaDex rows' clicks: kinds 0, 2 and 3 are a row's bookmark button, 1 and 4 the row itself
 * (VideoListAdapter). Nothing happens without the page as the adapter's container. Written from its caller.
 */
class PostClickListener(private val adapter: VideoListAdapter, private val item: PostItem, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val page = adapter.playerContainer ?: return
        if (kind == 1 || kind == 4) page.onItemClick(item) else page.onBookmarkClick(item)
    }
}
