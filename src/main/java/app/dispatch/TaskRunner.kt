package app.dispatch

import android.webkit.WebView

import androidx.recyclerview.widget.RecyclerView

import app.category2.PlaybackListener
import app.core.PrefsWriter
import app.player.PlaybackSettings

import java.util.ArrayList
import java.util.HashSet

import work.ListScrolling

/**
 * One Runnable for many jobs. kind selects the body, and target, firstArg and secondArg are cast
 * to that kind's types only when run() executes. A slot built with the wrong type fails there with
 * ClassCastException, not at construction.
 */
class TaskRunner(
    @JvmField val target: Any?,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val kind: Int,
) : Runnable {

    // --- kind == 21 ---
    private fun positionCenterTarget() {
        val settings = secondArg as PlaybackSettings
        ListScrolling.scrollTo(target as RecyclerView, firstArg as PlaybackListener, settings.smoothScroll, true)
    }

    // --- kind == 28 ---
    private fun provideWebViewClient() {
        val webView: WebView = target as WebView
        val function = firstArg as String
        val stringArgs = secondArg as ArrayList<*>
        // Arguments are joined with commas as given, with no quoting. Each element's string form
        // must already be a JavaScript expression: "f" with [1, "'a'"] gives javascript:f(1,'a').
        webView.loadUrl(
            "javascript:" + function + "(" + stringArgs.joinToString(",") + ")"
        )

    }

    // --- any other kind ---
    @Suppress("UNCHECKED_CAST")
    private fun setAddToCallback() {
        (target as PrefsWriter).editor.putStringSet(
            firstArg as String, secondArg as HashSet<String>
        ).commit()

    }

    // =========================================================================
    // Dispatcher
    // =========================================================================

    override fun run() {
        // Any kind other than 21 and 28, negatives included, falls through to the preference
        // write.
        when (kind) {
            21 -> positionCenterTarget()
            28 -> provideWebViewClient()
            else -> setAddToCallback()
        }
    }
}
