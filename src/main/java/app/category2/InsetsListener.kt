package app.category2

import android.view.View
import android.view.WindowInsets
import app.dispatch.WindowInsetsHelper
import app.dispatch.ThemeColors
import com.lorlevex.news.features.home.HomeActivity

class InsetsListener(val activity:HomeActivity) : View.OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
            // Status-bar insets are applied before the background is set.
            WindowInsetsHelper.applyInsets(insets, WindowInsets.Type.statusBars())

            // Apply background color to the view
            val themeBackgroundColor =
                ThemeColors.resolveBackground(activity.resources)
            view.setBackgroundColor(themeBackgroundColor)
            // Insets are returned unchanged, so child views still receive them.
            return insets
        }
    }
