package app.subscription

import com.google.android.gms.common.internal.L_2

// Mode 0 of ConsentPrefsListener: the measurement SDK's IABTCF consent listener, library code that
// R8 merged into the class; kept here, out of the build.
class ConsentPrefsListenerLibrary {
  fun onSharedPreferenceChanged(key: String?) {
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
}
