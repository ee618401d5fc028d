package app.core

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The app's settings file. save* calls write in the background with apply(); work handed to
 * [executor] runs one task at a time, in order.
 */
class PrefsWriter(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("EETNewsAppPrefs", Context.MODE_PRIVATE)
    @JvmField val editor: SharedPreferences.Editor = prefs.edit()
    val executor: Executor = Executors.newSingleThreadExecutor()

    fun saveBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun saveString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun saveInt(value: Int, key: String) {
        prefs.edit().putInt(key, value).apply()
    }

    fun saveLong(value: Long, key: String) {
        prefs.edit().putLong(key, value).apply()
    }

    /** The night mode read back by the settings screens and HomeActivity under "theme". */
    fun saveTheme(mode: Int) {
        saveInt(mode, "theme")
    }

    /** URLs the user has viewed, kept per user under "viewed_pages" + userId. */
    fun getViewedPages(userId: String): Set<String> {
        return prefs.getStringSet("viewed_pages$userId", null) ?: emptySet()
    }
}
