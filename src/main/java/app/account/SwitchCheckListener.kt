package app.account

import android.widget.CompoundButton

/**
 * SettingsFragment's two playback switches: kind 0 stores "pref_play_when_screen_off", kind 1
 * "pref_auto_play_when_open_article", the keys the fragment reads their state from.
 */
class SwitchCheckListener(val fragment: SettingsFragment, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        fragment.prefs.saveBoolean(if (kind == 0) "pref_play_when_screen_off" else "pref_auto_play_when_open_article", isChecked)
    }
}
