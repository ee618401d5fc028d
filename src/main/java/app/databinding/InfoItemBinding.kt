package app.databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

/** View binding of layout player_settings_list_item (one settings row), bound by hand in MultiTypeListAdapter. */
class InfoItemBinding(
    val root: ConstraintLayout,
    val divider: View,
    val icon: AppCompatImageView,
    val title: TextView,
    val value: TextView,
)
