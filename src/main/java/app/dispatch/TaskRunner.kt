/*
 * A Runnable that holds a target and two arguments and picks one action by the integer kind when
 * it runs. Kind 21 resumes playback, kind 28 calls a JavaScript function in a WebView, and every
 * other kind writes a string set to preferences and commits it. The fields are cast only at run
 * time, so wrong types throw ClassCastException inside run.
 */
package app.dispatch

import android.webkit.WebView
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView









import java.util.ArrayList
import java.util.HashSet


















class TaskRunner(
    @JvmField val target: Any?,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val kind: Int,
) : Runnable {

    // --- kind == 21 ---
    // A second after a row left the list, the list plays its focused video again while it is
    // mostly visible on screen.
    private fun positionCenterTarget() {
        val listener = firstArg as app.category2.PlaybackListener
        if (listener.isMostlyVisible()) listener.startPlayback()
    }

    // --- kind == 28 ---
    private fun provideWebViewClient() {
        val webView: WebView = target as WebView
        val function = firstArg as String
        val stringArgs = secondArg as ArrayList<*>
        // The arguments are joined with their toString values and no quoting, so a function "f"
        // with [1, x] becomes javascript:f(1,x). String arguments must already be quoted.
        webView.loadUrl(
            "javascript:" + function + "(" + stringArgs.joinToString(",") + ")"
        )

    }

    // --- any other kind ---
    @Suppress("UNCHECKED_CAST")
    private fun setAddToCallback() {
        (target as app.core.PrefsWriter).editor.putStringSet(
            firstArg as String, secondArg as HashSet<String>
        ).commit()

    }

    // =========================================================================
    // Dispatcher
    // =========================================================================

    override fun run() {
        // Unmatched kinds fall through to the preference write rather than being rejected.
        when (kind) {
            21 -> positionCenterTarget()
            28 -> provideWebViewClient()
            else -> setAddToCallback()
        }
    }
}
