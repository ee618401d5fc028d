/*
 * Forwards a click to the controller as a post action, turning the mode fixed at construction into
 * one of the action codes 0 to 3.
 */
package app.ui.clicks

import android.view.View

import app.detail.ArticleActionListener
import app.detail.DebouncedClickListener
import app.detail.Post

class PostActionClickListener(private val controller: ArticleActionListener, private val post: Post, private val mode: Int) : DebouncedClickListener() {
    override fun onDebouncedClick(v: View) {
        // Modes 0, 1 and 3 are forwarded unchanged; any other value, including negatives, becomes 2.
        when (mode) {
            0 -> { controller.onPostAction(post, 0) }
            1 -> { controller.onPostAction(post, 1) }
            3 -> { controller.onPostAction(post, 3) }
            else -> controller.onPostAction(post, 2)
        }
    }
}
