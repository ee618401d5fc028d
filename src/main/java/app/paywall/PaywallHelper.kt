/*
 * Loads a template's html into a web view with JavaScript on, then makes the view and its optional
 * container visible.
 */
package app.paywall

import android.app.Activity
import android.view.View
import android.webkit.WebView
import app.offer2.PipaActionParameters
import app.offer2.PipaCallbacks

/** Shows a paywall template's html in the given web view. */
object PaywallHelper {
    @JvmStatic
    fun showPaywall(activity: Activity, listener: PipaCallbacks?, container: View?, webView: WebView, item: PipaActionParameters) {
        webView.settings.javaScriptEnabled = true
        webView.loadDataWithBaseURL(null, item.html, "text/html", "UTF-8", null)
        webView.visibility = View.VISIBLE
        // A null container is skipped, so only the web view is shown.
        container?.visibility = View.VISIBLE
    }
}
