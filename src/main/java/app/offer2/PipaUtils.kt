/*
 * Fills a text view and an optional button for an offer banner from an HTML snippet. For the
 * "subscribe-banner" template, it pulls paragraph and button text with Jsoup and wires both views
 * to one PipaClickListener. Any other template renders the HTML as styled text, hides the button
 * and attaches no click handler.
 */
package app.offer2

import android.app.Activity
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import app.core.AppsFlyerTracker

object PipaUtils {

    fun prepareStickyCountdown(
        context: Activity,
        pipaJSActionListener: PipaCallbacks,
        view: WebView?,
        textView: TextView,
        button: Button?,
        displayHtml: String,
        pipaActionParameters: PipaActionParameters,
        myEvent: AppsFlyerTracker)
    {
        // actionType only feeds the log line below.
        val actionType = if (pipaActionParameters.googleOffers.isEmpty()) {
            4
        } else {
            5
        }

        Log.e("PipaUtils", "prepareStickyCountDownAction(): $actionType $displayHtml")

        val templateType = pipaActionParameters.templateType

        if ("subscribe-banner" == templateType) {

            val element = org.jsoup.Jsoup.parse(displayHtml).body()
            val p = element.select("p")
            // Elements.text() joins all paragraph texts with spaces, and the raw HTML string is
            // shown when there is no paragraph text. For example, "<p>Save</p><button>Go</button>"
            // labels the text view "Save" and the button "Go".
            if (TextUtils.isEmpty(p.text())) {
                textView.setText(displayHtml)
            } else {
                textView.setText(p.text())
            }
            val myClickListener = PipaClickListener(
                pipaActionParameters,
                pipaJSActionListener,
                myEvent,
                view,
                context)
            textView.setOnClickListener(myClickListener)
            val c2 = element.select("button")
            if (button != null && !TextUtils.isEmpty(c2.text())) {
                button.setText(c2.text())
                button.setOnClickListener(myClickListener)
            }

        } else {
            textView.setText(Html.fromHtml(displayHtml))
            if (button!=null) {
                button.setVisibility(View.GONE)
            }
        }
    }
}
