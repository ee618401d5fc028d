package app.category2

import android.view.View
import app.account2.ThemeSettingsFragment
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

/**
 * Click listener for HomeActivity:
 *   0 - hides the paywall template
 *   1 - completeUpdate on the app update manager
 *   2 - closes the drawer and shows the settings screen
 */
internal class HomeClickListener(
    private val activity: HomeActivity,
    private val action: Int,
) : View.OnClickListener {

    /**
     * Any action other than 0 or 1 opens the settings screen.
     */
    override fun onClick(v: View) {
        val home = activity
        when (action) {
            0 -> home.paywallView.visibility = View.GONE
            1 -> home.appUpdateManager.completeUpdate()
            else -> {
                // close the drawer and show the settings screen
                val drawer = home.mDrawerLayout
                drawer.closeDrawers()
                val themeSettingsFragment = ThemeSettingsFragment()
                val transaction = home.supportFragmentManager.beginTransaction()
                // Lets the fragment manager reorder and merge operations within this transaction.
                transaction.setReorderingAllowed(true)
                // The order is enter, exit, pop enter, pop exit, so going back slides the other
                // way.
                transaction.setCustomAnimations(
                    R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right,
                )
                // add rather than replace keeps the home content underneath. The back stack name
                // matches the tag, so a back press pops the settings screen.
                transaction.add(R.id.container, themeSettingsFragment, "HomeSettingsFragment")
                transaction.addToBackStack("HomeSettingsFragment")
                transaction.commit()
            }
        }
    }
}
