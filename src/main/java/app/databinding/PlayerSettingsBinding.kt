package app.databinding

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/** View binding of layout player_settings_sheet, bound by hand in SettingsBottomSheet. */
class PlayerSettingsBinding(val lvMainSettings: RecyclerView, val root: FrameLayout)
