/*
 * Handles clicks for two kinds of dialog, chosen by kind. Kind 0 is ThemeSettingsFragment's theme
 * picker: the chosen row applies and saves a theme code, updates the fragment's label and
 * themeIndex, then dismisses the fragment's themeDialog. Any other kind closes the SettingsSheet
 * owner and the clicked dialog.
 */
package app.account2

import android.content.DialogInterface
import android.os.Build
import com.lorlevex.news.R
import compat.ThemeManager
import app.ui.SettingsSheet

class DialogClickListener(private val owner: Any, private val kind: Int) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface?, which: Int) {
    when (kind) {
      0 -> {
        when (which) {
  // Row 0 maps to theme code 1 and row 1 to code 2, and themeIndex keeps the row so the fragment's
  // label stays in step.
  0 -> {
    ThemeManager.applyTheme(1)
    (owner as ThemeSettingsFragment).prefs.saveTheme(1)
    (owner as ThemeSettingsFragment).themeText.setText(R.string.theme_option_light)
    (owner as ThemeSettingsFragment).themeIndex = 0
  }
  1 -> {
    ThemeManager.applyTheme(2)
    (owner as ThemeSettingsFragment).prefs.saveTheme(2)
    (owner as ThemeSettingsFragment).themeText.setText(R.string.theme_option_dark)
    (owner as ThemeSettingsFragment).themeIndex = 1
  }
  2 -> {
    // Row 2 uses code -1 with the system label from Android Q on and code 3 with the battery label
    // below it, matching how the fragment builds its options.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      ThemeManager.applyTheme(-1)
      (owner as ThemeSettingsFragment).prefs.saveTheme(-1)
      (owner as ThemeSettingsFragment).themeText.setText(R.string.theme_option_system)
    } else {
      ThemeManager.applyTheme(3)
      (owner as ThemeSettingsFragment).prefs.saveTheme(3)
      (owner as ThemeSettingsFragment).themeText.setText(R.string.theme_option_battery)
    }
    (owner as ThemeSettingsFragment).themeIndex = 2
  }
}
(owner as ThemeSettingsFragment).themeDialog?.dismiss()
      }
      else -> {
        (owner as SettingsSheet).closeSheet()
        dialog?.dismiss()
      }
    }
  }
}
