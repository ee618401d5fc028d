package app.core

import android.content.Context
import app.remote.EventTrackingService
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import java.util.Calendar
import java.util.concurrent.Executor
import logging.Logger2

/**
 * Sends the app's analytics events to AppsFlyer. [trackingApi] is the app's own event endpoint.
 */
class AppsFlyerTracker(
    val context: Context,
    val executor: Executor,
    @JvmField val trackingApi: EventTrackingService,
    val prefs: PrefsWriter,
) {
    fun trackEvent(eventName: String) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, null)
    }

    /** Like trackEvent for names that may be missing: a null or empty name sends nothing. */
    fun trackEvent2(eventName: String?) {
        if (!eventName.isNullOrEmpty()) trackEvent(eventName)
    }

    /** A purchase event with the product and order it was for. */
    fun trackPurchase(eventName: String?, productId: String?, orderId: String?) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, mapOf(
            AFInAppEventParameterName.CONTENT_ID to productId, AFInAppEventParameterName.ORDER_ID to orderId))
    }

    /** A Play purchase: the product, its order, title and purchase token as the receipt. */
    fun trackPurchaseWithRevenue(eventName: String?, productId: String, orderId: String?, originalJson: String?,
                                 title: String?, purchaseToken: String?, purchaseTimeMillis: Long) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, mapOf(
            AFInAppEventParameterName.CONTENT_ID to productId, AFInAppEventParameterName.ORDER_ID to orderId,
            AFInAppEventParameterName.CONTENT_TYPE to title, AFInAppEventParameterName.RECEIPT_ID to purchaseToken,
            "purchase_time" to purchaseTimeMillis, "purchase_data" to originalJson))
    }

    /** A new subscription bought in the app. */
    fun trackSubscriptionEvent() {
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.SUBSCRIBE, null)
    }

    /** One event per token, in list order. */
    fun trackEventTokens(tokens: List<String>) {
        for (token in tokens) {
            trackEvent(token)
        }
    }

    /**
     * Sends the first-open event to [trackingApi] and waits for it, so it must run off the main
     * thread. Failures are logged, not thrown.
     */
    fun trackBaseEvent(clientId: String?, userId: String?) {
        try {
            val response = trackingApi.sendEventBasic("", "www.publisher.example", "com.example.news", clientId, userId,
                "firstOpen", Calendar.getInstance().timeInMillis)?.execute()
            if (response != null && !response.isSuccessful) {
                Logger2.error("trackBaseEvent", "send tracking api failed: HTTP " + response.code())
                return
            }
            Logger2.log("trackBaseEvent", "send tracking api success: firstOpen")
        } catch (e: Exception) {
            Logger2.error("trackBaseEvent", "send tracking api failed: " + e.message)
        }
    }
}
