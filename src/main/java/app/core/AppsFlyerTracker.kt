package app.core

import android.content.Context
import app.remote.EventTrackingService
import com.appsflyer.AppsFlyerLib
import java.util.concurrent.Executor

/**
 * Sends the app's analytics events to AppsFlyer. [trackingApi] is the app's own event endpoint.
 */
class AppsFlyerTracker(
    val context: Context,
    val executor: Executor,
    val trackingApi: EventTrackingService,
    val prefs: PrefsWriter,
) {
    fun trackEvent(eventName: String) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, null)
    }

    /** One event per token, in list order. */
    fun trackEventTokens(tokens: List<String>) {
        for (token in tokens) {
            trackEvent(token)
        }
    }
}
