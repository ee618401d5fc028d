/*
 * Mirrors the slide offset of a gesture position animation onto views, with opc choosing the
 * target. For opc 0, the fragment's background, toolbar and title follow the offset. When the
 * animation reaches offset 0 with state set, it also refreshes the photo adapter and restores the
 * system bar colours. For any other opc, only a view holder's footer is toggled.
 */
package app.article

import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.alexvasilkov.gestures.animation.ViewPositionAnimator
import com.lorlevex.news.R

class PanelSlideListener(val target: Any, private val opc: Int) : ViewPositionAnimator.PositionUpdateListener {
    override fun onPositionUpdate(slideOffset: Float, state: Boolean) {
        when (opc) {
            0 -> {
                with(target as ArticleDetailFragment) {

            // At offset 0 the background is hidden; at 0.5 it shows at half alpha, set on the next
            // line.
            fullBackground.visibility = if (slideOffset == 0f) View.INVISIBLE else View.VISIBLE
            fullBackground.alpha = slideOffset
            pagerToolBar.visibility = if (slideOffset == 0f) View.INVISIBLE else View.VISIBLE
            val hostActivity = activity
            // In fullscreen the toolbar stays transparent at every offset; otherwise alpha equals
            // the offset, e.g. 0.3 gives 0.3.
            pagerToolBar.alpha = if (hostActivity != null
                    && hostActivity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) slideOffset else 0f
            // The title appears only at offset exactly 1, and the next check hides it again on any
            // page but the first.
            pagerTitle.visibility = if (slideOffset == 1f) View.VISIBLE else View.INVISIBLE
            if (!isFirstPage)
                pagerTitle.visibility = View.INVISIBLE
            // This cleanup runs only when state is true and the offset has reached 0.
            if (state && slideOffset == 0f) {
                photoAdapter?.let {
                    if (it.needsRefresh) {
                        // The flag is cleared before notifying, so one pending refresh produces
                        // exactly one notifyDataSetChanged.
                        it.needsRefresh = false
                        it.notifyDataSetChanged()
                    }
                }
                activity?.let { currentActivity ->
                    val window = currentActivity.window
                    // Window status and navigation bar colours take effect only while this flag is
                    // set.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.statusBarColor = ContextCompat.getColor(currentActivity, R.color.black)
                    window.navigationBarColor = ContextCompat.getColor(currentActivity, R.color.navy)
                    // The light navigation bar flag exists from API 26 on. It is OR-ed in, so the
                    // other visibility flags already set are kept.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && resources.getBoolean(R.bool.default_status_nav_bar_white))
                        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
            }

                }
            }
            else -> {
                // Every opc other than 0 expects a GestureImageViewHolder target (its footer).
                with(target as GestureImageViewHolder) {
                    // The footer is visible only at offset exactly 1, so it hides as soon as a
                    // slide starts.
                    footer.visibility = if (slideOffset == 1f) View.VISIBLE else View.INVISIBLE
                }
            }
        }
    }
}
