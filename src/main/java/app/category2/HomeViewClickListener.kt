package app.category2

import android.view.View
import app.detail.DebouncedClickListener
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

/**
 * Debounced click listener for HomeActivity:
 *   0 - layoutBottomSheet dismiss (Gone)
 *   1 - the live alert: opens the live video page
 *   2 - mLiveAlertContainer dismiss (Gone)
 */
internal class HomeViewClickListener(
    private val activity: HomeActivity,
    private val action: Int,
) : DebouncedClickListener() {

    /**
     * Any action other than 0 or 1 hides the live alert container.
     */
    override fun onDebouncedClick(v: View) {
        val home = activity
        when (action) {
            0 -> home.layoutBottomSheet.visibility = View.GONE
            1 -> {
                // The page's title comes from the main_share_msg string resource.
                home.showLiveVideo(home.getString(R.string.main_share_msg))
            }
            else -> home.mLiveAlertContainer.visibility = View.GONE
        }
    }
}
