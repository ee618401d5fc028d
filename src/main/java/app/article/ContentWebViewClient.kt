/*
 * Routes link taps and load errors inside a WebView according to kind, with target cast to the
 * matching host. Kind 0 (PartnerPostActivity) sends mailto, tel and social-network links to other
 * apps. Kind 2 (WebViewFragment) opens article URLs natively through HomeActivity, or category
 * links through the fragment's categoryLinkListener. Every other kind, and any URL not handled,
 * falls through to the default WebViewClient behaviour. For kind 2 only, load errors are logged
 * and not passed on.
 */
package app.article

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lorlevex.news.features.articledetails.PartnerPostActivity
import com.lorlevex.news.features.home.HomeActivity
import app.category2.WebViewFragment
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

// kind selects the behaviour: 0 = partner post page, 1 = ad content, 2 = news category page
class ContentWebViewClient(val target: Any?, val kind: Int) : WebViewClient() {

    /**
     * Returning true means the app has taken the URL and the WebView will not load it. Returning
     * false lets the page navigate normally.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        when(kind) {
            0 -> {
                val activity = target as PartnerPostActivity
                request?.url.toString()
                var url : Uri? = request?.url
                // A mailto link is handed to an email app. If no app can take it, the exception is
                // swallowed, but the link is still consumed, so the WebView never tries to load
                // it.
                if (url.toString().startsWith("mailto:")) {
                    try {
                        activity.startActivity(Intent(Intent.ACTION_SENDTO, url))
                    } catch (e: ActivityNotFoundException) {
                    }
                    return true
                } else if (url.toString().startsWith("tel:")) {
                    // A tel link opens the dialer with the number filled in, and is consumed.
                    activity.startActivity(Intent(Intent.ACTION_DIAL, url))
                    return true
                } else {
                    val host = url?.host
                    if (host != null) {
                        // The host is checked by substring, so "m.youtube.com" or
                        // "mobile.twitter.com" both match.
                        if (host.contains("youtube") || host.contains("twitter") || host.contains("facebook") || host.contains("instagram")) {
                            val intent = Intent(Intent.ACTION_VIEW, url);
                            try {
                                activity.startActivity(intent);
                            } catch (e: ActivityNotFoundException) {
                            }

                            return true;
                        }
                    }
                }
                // Any other URL, including one with no host, stays in the WebView.
                return false;
            }
            2 -> {
                val webViewFragment = target as WebViewFragment
                val url = request!!.url.toString()
                var p: Pattern = Pattern.compile("https*://(www|mb|cms).news.example/(.*)_(\\d{1,20}).html(.*)")
                var m: Matcher? = p.matcher(url)
                // For user friendly urls
                if (m!!.find()) {
                    val item: Long
                    try {
                        // A 20-digit id can exceed Long's range and throw, which the catch below
                        // turns into a normal page load.
                        item = java.lang.Long.parseLong(m!!.group(3))
                        val activity = webViewFragment.activity
                        if (activity is HomeActivity) {
                            // The first argument is a path such as "category/5/home" for
                            // categoryId 5 and webUrl "home". The full URL and the parsed id go
                            // along with it.
                            activity.showArticleDetail(java.lang.String.format(Locale.US, "category/%d/%s", webViewFragment.categoryId, webViewFragment.webUrl), url, item, false)
                        }
                    } catch (e: Exception) {
                        // On any failure while opening natively, the WebView loads the link
                        // itself.
                        return false
                    }

                    return true
                }
                // Category links identified by query parameters
                p = Pattern.compile("https*://(www|mb|cms).news.example/(.*)_(\\d{1,20}).html(.*)")
                m = p.matcher(url)
                return if (m!!.find()) {
                    val subdomain = m!!.group(1)
                    if (p.matcher(url).matches()) {
                        val uri = Uri.parse(url)
                        val paramNames = uri.queryParameterNames
                        if (paramNames.isEmpty()) {
                            return false
                        }
                        val term_type = uri.getQueryParameter("term_type")
                        val isCategory = "category".equals(term_type, ignoreCase = true)
                        // The id is taken from the first captured group. A missing group gives 0,
                        // which the check below rejects.
                        val term_id = if (subdomain != null) Integer.valueOf(subdomain) else 0
                        val term_name = uri.getQueryParameter("term_name")
                        // Only term_type "category", in any case, with a positive id opens the
                        // category natively, and only when the page has a listener for it.
                        if (isCategory && term_id > 0 && webViewFragment.categoryLinkListener != null) {
                            webViewFragment.categoryLinkListener!!.openCategory(term_id, term_name)
                            return true
                        }
                    }
                    return false
                } else false
            }
        }
        // Kind 1, and any other value, keeps the default handling.
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        when(kind) {
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        when(kind) {
            2 -> {
                // The error is only logged, so the WebView's default error handling is not called
                // for category pages.
                Log.e("NewsCategoryWebFragment", "Your Internet Connection May not be active Or ${error!!.description}")

            }
            else -> super.onReceivedError(view, request, error)
        }
    }
}
