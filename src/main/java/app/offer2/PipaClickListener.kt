/*
 * Handles taps on an offer banner, with debouncing inherited from DebouncedClickListener, and can
 * also run as a Runnable. Each run logs the offer's event name. It then either reports an error to
 * the callbacks when the offer has no store offers, or records a tracking event and hands the
 * parameters to onOfferParameters.
 */
package app.offer2

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView
import app.core.AppsFlyerTracker
import app.detail.DebouncedClickListener
import app.paywall.PaywallHelper

class PipaClickListener(
    pipaActionParameters: PipaActionParameters,
    val listener: PipaCallbacks,
    val myEvent: AppsFlyerTracker,
    val webView: WebView?,
    val activity: Activity
) : DebouncedClickListener(), Runnable {

    val pipaActionParameters: PipaActionParameters

    init {
        this.pipaActionParameters = pipaActionParameters
    }

    override fun onDebouncedClick(v: View) = run()

    /** The click's action; a message dialog's button runs it directly. */
    override fun run() {
        val b2 = pipaActionParameters
        if (!TextUtils.isEmpty(b2.event)) {
            PipaAnalytics.logEvent(b2.event)
        }

        // An empty googleOffers list selects 4, the error path; otherwise 5 selects the offer
        // path.
        val actionType = if (b2.googleOffers.isEmpty()) {
            4
        } else {
            5
        }

        var listener: PipaCallbacks?
        val actionType2 = actionType

        listener = this.listener
        when (actionType2) {
            3 -> {
                try {
                    val webView2 = webView
                    if (webView2!=null) {
                        PaywallHelper.showPaywall(activity, listener, null, webView2, b2)
                    }
                } catch (e: Exception) {
                    Log.e("PipaUtils", "error in PipaConst.ActionType.TYPE_SHOW_TEMPLATE")
                    e.printStackTrace()
                }
            }
            // The error callback receives an empty message.
            4 -> listener.onError("")
            5 -> {
                // The tracking call runs before the callback, so it is recorded even if the
                // callback throws.
                myEvent.trackEvent2("subscription_bottom_bar")
                listener.onOfferParameters(b2)
            }
        }

    }
}
