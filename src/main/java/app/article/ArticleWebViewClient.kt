/*
 * Decides which links the article WebView keeps and which go to other apps. The checks run in
 * order. A fragment comment count of 0 or more sends every link to a Custom Tab. Otherwise mailto:
 * links start a send-to intent, tel: links open the dialer, and social hosts open through
 * ACTION_VIEW. Everything else returns false, so the WebView loads it itself.
 */
package app.article

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import androidx.browser.customtabs.CustomTabsIntent.Builder as OtPreferences
import androidx.browser.customtabs.CustomTabsIntent as OtHolder

class ArticleWebViewClient(
    private val fragment: ArticleDetailFragment2,
    private val activity: FragmentActivity
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Returning false lets the WebView load normally.
        if (request == null) {
            return false
        }
        val url = request.url.toString()
        val uri = request.url
        // The count is read at each navigation, so the value set in onCreate governs every link.
        if (fragment.commentCount > -1) {
            val otHolder = OtPreferences()
            val url2: OtHolder = otHolder.build()
            val context = view?.context
            if (context != null) {
                // Without a context nothing launches, but true is still returned, so the WebView
                // doesn't load the link either.
                url2.launchUrl(context, Uri.parse(url))
            }
            return true
        }
        // This is a case-sensitive prefix match.
        val isMailto = uri.toString().startsWith("mailto:")
        if (isMailto) {
            val sendIntent = Intent (Intent.ACTION_SENDTO, uri)
            try {
                activity.startActivity(sendIntent)
            } catch (e: ActivityNotFoundException) {
            }
            return true
        }
        val isTel = uri.toString().startsWith("tel:")
        if (isTel) {
            val dialIntent = Intent (
                Intent.ACTION_DIAL,
                uri
            )
            activity.startActivity(dialIntent)
            return true
        }
        val host = uri.host
        if (host != null && (host.contains("youtube") || host.contains("twitter") || host.contains("facebook") || host.contains("instagram"))) {
            val urlIntent = Intent (Intent.ACTION_VIEW, uri)
            try {
                activity.startActivity(urlIntent)
            } catch (e: ActivityNotFoundException) {
            }
            return true
        }
        return false
    }
}
