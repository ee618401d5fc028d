package app.countdown

import app.article.ArticleDetailFragment

/**
 * Listener of the article's sticky countdown / message dialog (MessageDialogFragment): the article
 * screen that hosts it, and the countdown event's action run by the dialog's button.
 */
class StickyCountdownListener(@JvmField val host: ArticleDetailFragment, private val action: Any?) {
    fun onAction() {
        (action as? Runnable)?.run()
    }
}
