package app.home.feed

import android.view.View
import app.category2.HomeCategoriesFragment
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.home.top.HomeNewsPost

/**
 * A video card's clicks: kind 4 (the card) opens the post, kind 5 (its comment count) opens the
 * post's comments. Nothing happens without the news tab as parent. Written from its caller.
 */
class PostClickListener(
    private val adapter: HomeSectionAdapter,
    private val post: HomeNewsPost,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = adapter.imageOptions as HomeCategoriesFragment? ?: return
        when (kind) {
            4 -> fragment.onPostClick(post.rawPost)
            else -> (fragment.activity as? HomeActivity)
                ?.showCategoryPage(post.postCount.commentCount, post.rawPost.link, post.rawPost.title)
        }
    }
}
