/*
 * Exposes methods that page JavaScript in a WebView can call, mapping each call to a PipaCallbacks
 * method, hiding the WebView or opening links in another activity. The webView and activity fields
 * start null and must be assigned after construction; until then, the close and link calls do
 * nothing. showOffer parses a JSON offer with Moshi and forwards it only when it has store offers.
 */
package app.offer2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import app.wrapper.ValueWrapper
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.squareup.moshi.Moshi

class PipaJavaScriptBridge(
    val pipaJSActionListener: PipaCallbacks,
    val sharedPreferences: ValueWrapper?,
) {

    var webView: WebView? = null

    var activity: Activity? = null

    @JavascriptInterface
    fun register(eventData: String) {
        // eventData is not passed on; the call only signals onStart.
        pipaJSActionListener.onStart()
    }

    @JavascriptInterface
    fun close(message: String?) {
        if (webView != null) {
            // JavaScript interface calls run off the main thread, so the visibility change is
            // posted to the main looper.
            mainHandler.post { webView!!.visibility = View.GONE }
        }
    }

    @JavascriptInterface
    fun closeAndRefresh(message: String?) {
        if (webView != null) {
            // Has the same effect as close; both ignore the message argument.
            mainHandler.post { webView!!.visibility = View.GONE }
        }
    }

    @JavascriptInterface
    fun customEvent(eventData: String) {
    }

    /**
     * hidePayWall, login and logout forward their raw data to onMessage, onError and onWarning
     * respectively.
     */
    @JavascriptInterface
    fun hidePayWall(eventData: String) {
        pipaJSActionListener.onMessage(eventData)
    }

    @JavascriptInterface
    fun login(eventData: String) {
        pipaJSActionListener.onError(eventData)
    }

    @JavascriptInterface
    fun openWeb(targetUrl: String) {
        try {
            var myWebLink = Intent(Intent.ACTION_VIEW)
            myWebLink.data = Uri.parse("https://subscribe.example/")
            activity?.let { it.startActivity(myWebLink) }
        } catch (e: Exception) {
            val errorMsg = "openWeb() failed open$targetUrl"
            Log.e(TAG, errorMsg)
        }
    }

    @JavascriptInterface
    fun redirect(targetUrl: String?) {
        activity?.let { v ->
            val uri = Uri.parse(targetUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Links from page content open only in activities that accept browsable links
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing the component and the selector leaves only the action, data and category to
            // decide which activity resolves the intent.
            intent.setComponent(null)
            intent.setSelector(null)
            // Verify it resolves
            if (intent.resolveActivity(v.getPackageManager()) != null) {
                // Attempt to start an activity that can handle the Intent
                v.startActivity(intent)
            } else {
                Toast.makeText(v, "There is no app that can handle open web action", Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    @JavascriptInterface
    fun logout(eventData: String) {
        pipaJSActionListener.onWarning(eventData)
    }

    @JavascriptInterface
    fun showOffer(jsonGoogleParameter: String, subscriptionsJsonString: String?) {
        try {
            var google: RawOfferParameters?
            try {
                val moshi: Moshi = Moshi.Builder().build()
                val adapter = moshi.adapter(RawOfferParameters::class.java)
                // fromJson can return null as well as throw; both cases end up as a null result
                // here.
                google = adapter.fromJson(jsonGoogleParameter)
            } catch (e: Exception) {
                google = null
            }
            // Offers with an empty googleOffers list are dropped without a callback.
            if (google != null && !google.googleOffers.isEmpty()) {
                pipaJSActionListener.onOfferParameters(google)
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        val mainHandler = Handler(Looper.getMainLooper())
        val TAG: String = PipaJavaScriptBridge::class.java.getSimpleName()
    }
}
