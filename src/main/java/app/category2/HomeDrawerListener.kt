/*
 * Reacts to drawer events on HomeActivity. Each drawer state change realigns the bottom sheet
 * helper's selected row with the news fragment's current page. Opening the drawer enables the
 * shared back-press callback and closing it disables it, so the callback is enabled only while the
 * drawer is open.
 */
package app.category2

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import app.animation.BackPressCallback
import com.lorlevex.news.features.home.HomeActivity

/**
 * DrawerListener for HomeActivity.
 *
 * onDrawerStateChanged: syncs the bottomSheetHelper selected position with the news fragment
 * onDrawerOpened/Closed: backPressCallback isEnabled toggle
 * onDrawerSlide: no-op
 */
internal class HomeDrawerListener(
    private val backCallback: BackPressCallback,
    activity: HomeActivity,
) : DrawerLayout.DrawerListener {

    private val activity = activity

    override fun onDrawerStateChanged(newState: Int) {
        // If bottomSheetHelper is null, the state change is ignored.
        val helper = activity.bottomSheetHelper ?: return
        val fragment = activity.mHomeNewsFragment
        val currentPos = fragment.currentPosition
        val previousPos = helper.selectedPosition
        // Both rows are notified so each redraws with the new selection; e.g. moving from 2 to 5
        // notifies row 2, stores 5, then notifies row 5.
        if (previousPos != currentPos) {
            helper.notifyItemChanged(previousPos)
            helper.selectedPosition = currentPos
            helper.notifyItemChanged(currentPos)
        }
    }

    override fun onDrawerOpened(drawerView: View) {
        backCallback.isEnabled = true
    }

    override fun onDrawerClosed(drawerView: View) {
        backCallback.isEnabled = false
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
}
