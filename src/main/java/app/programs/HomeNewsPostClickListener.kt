/*
 * Forwards a debounced tap on a home news row by casting the adapter's listener to
 * PostClickCallback and calling openProgramPage with the raw post's id and link.
 */
package app.programs

import android.view.View
import app.detail.DebouncedClickListener
import com.lorlevex.news.features.home.top.HomeNewsPost

class HomeNewsPostClickListener(private val adapter: HomeProgramsAdapter, private val post: HomeNewsPost) :
    DebouncedClickListener() {
    override fun onDebouncedClick(v: View) {
        (adapter.listener as PostClickCallback?)?.let { callback ->
            post.rawPost.let { post ->
                callback.openProgramPage(post.id, post.link)
            }
        }
    }
}
