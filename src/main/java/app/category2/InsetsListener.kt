/*
 * Each time window insets are applied, the attached view is painted with the home_primary_dark
 * color. The insets are passed back unchanged, so the view's children still receive them.
 */
package app.category2

import android.view.View
import android.view.WindowInsets
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

class InsetsListener(val activity:HomeActivity) : View.OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
            insets.getInsets(WindowInsets.Type.statusBars())

            // Apply background color to the view
            val themeBackgroundColor =
                activity.resources.getColor(R.color.home_primary_dark, null)
            view.setBackgroundColor(themeBackgroundColor)
            return insets
        }
    }
