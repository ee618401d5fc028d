// Old-version part of SwitchFunction1's last branch (kind 3 and up, which no current caller
// constructs): PlaybackSettingsHost and DispatchClickListener have no current counterpart. Not built.

import app.playback.PlaybackSettingsHost
import app.ui.DispatchClickListener

                // A click listener is attached only when enabled. Disabling hides the view but
                // leaves any earlier listener in place.
                if (isEnabled) {
                    val host = extraTwo as PlaybackSettingsHost
                    val sharedPrefs = host.sharedPrefs
                    val locationAPI = host.locationAPI
                    val dialog = ConsentDialog(extra as FragmentActivity, sharedPrefs, locationAPI)
                    view.setOnClickListener(DispatchClickListener(dialog, 8))
                }
