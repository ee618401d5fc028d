package app.dispatch

import android.webkit.WebView
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView



import common.LogoLoader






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

    /**
     * Kind 19: the image view goes into target, url into firstArg and navigatedFrom into
     * secondArg.
     */
    constructor(imageView: ImageView, url: String, i: Int, navigatedFrom: String) :
            this(imageView, url, navigatedFrom, 19)

    // --- kind == 19 ---
    private fun loadUrl() {
        LogoLoader.loadLogo(target as ImageView, firstArg as String, secondArg as String)
    }

    // --- kind == 21 ---
    private fun positionCenterTarget() {
        val settings = secondArg as app.player.PlaybackSettings
        ListScrolling.scrollTo(target as RecyclerView, firstArg as app.category2.PlaybackListener, settings.smoothScroll, true)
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
        (target as app.core.PrefsWriter).editor.putStringSet(
            firstArg as String, secondArg as HashSet<String>
        ).commit()

    }

    // =========================================================================
    // Dispatcher
    // =========================================================================

    override fun run() {
        // Any kind outside 0 to 28, negatives included, falls through to the preference write.
        when (kind) {
            19 -> loadUrl()
            21 -> positionCenterTarget()
            28 -> provideWebViewClient()
            else -> setAddToCallback()
        }
    }
}
