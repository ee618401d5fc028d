/*
 * Routes a debounced click by kind: kind 0 logs a share event and shares through an
 * ArticleAdapter's share handler, kind 2 pops a LiveVideoFragment's parent back stack, and other
 * kinds pop a ThemeSettingsFragment's.
 */
package app.article

import android.view.View
import app.account2.ThemeSettingsFragment
import app.category.CategoryFragment
import app.detail.DebouncedClickListener
import app.livevideo.LiveVideoFragment

class ClickHandler(private val target: Any, private val kind: Int) : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        val _this = target

        when (kind) {
            0 -> {
                val _handler = (_this as ArticleAdapter).shareHandler
                // A null handler makes the click do nothing, and no event is logged.
                if (_handler != null) {
                    _handler.eventTracker.trackEvent("share_click_end_of_article_page")
                    _handler.shareArticle()
                }
            }
            2 -> {
                val _fragmentManager = (_this as LiveVideoFragment).parentFragmentManager
                _fragmentManager.popBackStack()
            }
            else -> {
                val _fragmentManager = (_this as ThemeSettingsFragment).parentFragmentManager
                _fragmentManager.popBackStack()
            }
        }
    }
}
