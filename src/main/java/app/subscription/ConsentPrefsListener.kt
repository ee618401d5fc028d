package app.subscription

import android.content.SharedPreferences
import app.core.GdprPreferenceLiveData
import com.google.android.gms.common.internal.L_2

// Mode 0 reacts to IABTCF_* consent keys; mode 1 refreshes a boolean preference value.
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
        val host = this.abTestingProvider as ConsentHost
        // With the extended flag off, only the TC string key triggers; with it on, two more IABTCF
        // keys do.
        val matches = if (!(host.service as MeasurementService).flags.isEnabled(null, FragmentComponent.EXTENDED_TCF_KEYS)) {
          key == "IABTCF_TCString"
        } else {
          key == "IABTCF_TCString" || key == "IABTCF_gdprApplies"
            || key == "IABTCF_EnableAdvertiserConsentMode"
        }
        if (matches) {
          host.logger().verbose.log("IABTCF_TCString change picked up in listener.")
          val consentScheduler = host.consentScheduler
          L_2.i(consentScheduler)
          consentScheduler.schedule(500L)
        }
      }

      else -> {
        val liveData = this.abTestingProvider as GdprPreferenceLiveData
        // Changes to other keys are ignored; the stored boolean is read, falling back to the
        // default when absent.
        if (liveData.key == key) {
          val defaultValue = liveData.defaultValue
          liveData.update(liveData.preferences.getBoolean(key, defaultValue))
        }
      }
    }
  }
}
