package app.home

import android.content.Context
import android.view.View
import app.category2.HomeCategoriesFragment
import app.ui.consent.ConsentDialog

/**
 * Follows the "pref_show_gdpr_dialog" preference for the news tab: while it is set, the overlay
 * covers the pager, swiping is off and the consent dialog is shown.
 */
class GdprObserver(
    private val overlay: View,
    private val context: Context,
    private val fragment: HomeCategoriesFragment,
    private val kind: Int,
) : Function1<Boolean?, Unit> {

    override fun invoke(show: Boolean?) {
        if (show == true) {
            overlay.visibility = View.VISIBLE
            fragment.setSwipeEnabled(false)
            ConsentDialog(context, fragment.sharedPrefs, fragment.categoryRepository).show()
        } else {
            overlay.visibility = View.GONE
            fragment.setSwipeEnabled(true)
        }
    }
}
