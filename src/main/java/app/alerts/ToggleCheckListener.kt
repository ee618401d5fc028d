package app.alerts

import android.widget.CompoundButton
import app.model.TermData
import app.tasks.ContextTask
import com.lorlevex.news.MainApplication
import com.lorlevex.news.features.setting.ReportBugActivity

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
            1 -> {
                val k = ReportBugActivity.defaultCode
                val activity = (obj as ReportBugActivity)
                // The task is queued on the background executor, so it is not ordered against the
                // saveBoolean call that follows.
                MainApplication.backgroundExecutor.execute(ContextTask(activity, 4))
                activity.prefs.saveBoolean("save_log", isChecked)
            }
        }

    }
}
