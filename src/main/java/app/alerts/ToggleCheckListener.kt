package app.alerts

import android.widget.CompoundButton
import app.model.TermData
import com.lorlevex.news.MainApplication

// kind selects what obj is and how the checked state is applied to it
class ToggleCheckListener(val obj: Any, val kind: Int) : CompoundButton.OnCheckedChangeListener {

    /**
     * The item is not kept, and every adapter toggle uses kind 0.
     */
    constructor(adapter: ToggleAdapter, item: TermData) : this(adapter, 0)

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            // Every row writes the same key, so checkedStates holds only the latest switch change.
            0 -> (obj as ToggleAdapter).checkedStates[1] = isChecked
        }

    }
}
