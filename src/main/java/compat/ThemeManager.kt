package compat

import androidx.appcompat.app.AppCompatDelegate

/** Applies a stored theme code (the "theme" preference) as AppCompat's night mode. */
object ThemeManager {
    @JvmStatic
    fun applyTheme(mode: Int) {
        AppCompatDelegate.setDefaultNightMode(mode)
    }
}
