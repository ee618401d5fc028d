package app.home.feed

import android.view.View
import app.category2.HomeCategoriesFragment
import com.lorlevex.news.features.home.top.HomeNewsPost

/**
 * A hot-topics card's clicks: mode 0 (the card) opens the post, mode 1 (its more button) shares
 * it, both through the news tab. Nothing happens without a listener. Written from its caller.
 */
internal class PostActionListener(
    private val adapter: PostCardAdapter,
    private val post: HomeNewsPost,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = adapter.listener as HomeCategoriesFragment? ?: return
        when (mode) {
            0 -> fragment.onPostClick(post.rawPost)
            else -> fragment.sharePost(post.rawPost)
        }
    }
}
