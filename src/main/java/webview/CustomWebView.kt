package webview

import android.content.Context
import android.webkit.WebView

/** The web page fragments' WebView; it keeps the fragment callbacks it was given. */
class CustomWebView(context: Context) : WebView(context) {
    var callbacks: FragmentCallbacks? = null
        private set

    fun setFragmentCallbacks(callbacks: FragmentCallbacks?) {
        this.callbacks = callbacks
    }
}
