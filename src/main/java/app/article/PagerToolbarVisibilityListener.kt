/*
 * Fades the pager toolbar when system UI visibility changes. It reads the fullscreen flag from the
 * activity's decor view rather than from the visibility argument, and fades to 0 when there is no
 * host activity.
 */
package app.article

import android.view.View

class PagerToolbarVisibilityListener(private val fragment: ArticleDetailFragment)
    : View.OnSystemUiVisibilityChangeListener {

    override fun onSystemUiVisibilityChange(visibility: Int) {
        with(fragment) {
            val hostActivity = activity
            // Animates to 1 when the fullscreen flag is clear, and to 0 when it is set.
            pagerToolBar.animate()
                    .alpha(if (hostActivity != null
                            && hostActivity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0)
                        1f else 0f)
        }
    }
}
