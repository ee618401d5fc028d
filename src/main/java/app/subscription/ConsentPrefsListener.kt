/*
 * Listens for SharedPreferences changes in a mode fixed by the constructor: the no-argument form
 * ignores every change, while the GdprPreferenceLiveData form pushes the stored boolean for that
 * live data's key into it.
 */
package app.subscription

import android.content.SharedPreferences
import app.core.GdprPreferenceLiveData

// Mode 0 (the measurement SDK's IABTCF_* consent listener) stands in ConsentPrefsListenerLibrary;
// mode 1 refreshes a boolean preference value.
class ConsentPrefsListener : SharedPreferences.OnSharedPreferenceChangeListener {
  @JvmField
  val mode: Int

  @JvmField
  var abTestingProvider: Any? = null

  constructor() {
    mode = 0
  }

  constructor(abTestingProvider: GdprPreferenceLiveData) {
    mode = 1
    this.abTestingProvider = abTestingProvider
  }

  override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
    when (mode) {
      0 -> {
      }

      else -> {
        val liveData = this.abTestingProvider as GdprPreferenceLiveData
        // Changes to other keys are skipped; the live data's default is the fallback for
        // getBoolean and must be non-null.
        if (liveData.key == key) {
          val defaultValue = liveData.defaultValue
          liveData.update(liveData.prefs.getBoolean(key, defaultValue!!))
        }
      }
    }
  }
}
