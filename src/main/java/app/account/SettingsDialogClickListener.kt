/*
 * Handles item clicks in the settings fragment's dark-mode dialog (kind 0) or its in-feed video
 * dialog (any other kind). The clicked index is turned into a stored setting; then the fragment's
 * remembered index and label are updated and the dialog is dismissed.
 */
package app.account

import android.content.DialogInterface
import android.os.Build
import compat.ThemeManager

class SettingsDialogClickListener : DialogInterface.OnClickListener {
    val fragment: SettingsFragment
    val kind: Int


    constructor(fragment: SettingsFragment, kind: Int) {
        this.kind = kind
        this.fragment = fragment
    }

    override fun onClick(dialogInterface: DialogInterface, mode: Int) {
        when (kind) {
            0 -> {
                // Index 0 maps to theme 1 and index 1 to theme 2; index 2 picks -1 on API level 29
                // and above and 3 below it, each applied and saved together.
                when (mode) {
                    0 -> {
                        ThemeManager.applyTheme(1)
                        fragment.prefs.saveTheme(1)
                    }

                    1 -> {
                        ThemeManager.applyTheme(2)
                        fragment.prefs.saveTheme(2)
                    }

                    2 -> {
                        if (Build.VERSION.SDK_INT >= 29) {
                            ThemeManager.applyTheme(-1)
                            fragment.prefs.saveTheme(-1)
                        } else {
                            ThemeManager.applyTheme(3)
                            fragment.prefs.saveTheme(3)
                        }
                    }

                    else -> {}
                }
                // A mode outside 0 to 2 skips the theme change but still indexes darkModeLabels,
                // so mode must be a valid index there.
                fragment.darkModeIndex = mode
                fragment.tvDarkModeString.text = fragment.darkModeLabels[mode]
                fragment.darkModeDialog.dismiss()
            }
            else -> {
                when (mode) {
                    0 -> {
                        // The feed mode stored is the clicked index plus one, e.g. index 1 sets
                        // mode 2.
                        fragment.videoListConfig.setInFeedVideoMode(1)
                    }

                    1 -> {
                        fragment.videoListConfig.setInFeedVideoMode(2)
                    }

                    2 -> {
                        fragment.videoListConfig.setInFeedVideoMode(3)
                    }

                    else -> {}
                }
                fragment.playbackModeIndex = mode
                fragment.tvAutoPlayValue.text = fragment.autoPlayLabels[mode]
                fragment.feedDialog.dismiss()
            }
        }
    }
}
