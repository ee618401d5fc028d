package app.download.databinding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.radiobutton.MaterialRadioButton

/** View binding of layout download_option_item (one quality row), bound by hand in MultiTypeListAdapter. */
class FragmentDownloadBinding(
    val root: ConstraintLayout,
    val title: TextView,
    val radioButton: MaterialRadioButton,
    val size: TextView,
)
