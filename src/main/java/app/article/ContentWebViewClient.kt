package app.article

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.android.gms.internal.ads.zzavb
import com.google.android.gms.internal.ads.zzfdk
import com.lorlevex.news.features.articledetails.PartnerPostActivity
import com.lorlevex.news.features.home.HomeActivity
import ads.AdViewHost
import app.ui.article.AdSettings
import adutil.AdLog
import adutil.DensityUtil
import app.category2.WebViewFragment
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

// kind selects the behaviour: 0 = partner post page, 1 = ad content, 2 = news category page
class ContentWebViewClient(val target: Any?, val kind: Int) : WebViewClient() {

    /**
     * Handles kinds 0 and 2, and kind 1 uses the String overload. True keeps the WebView from
     * loading the URL, and false lets it load.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        when(kind) {
            0 -> {
                val activity = target as PartnerPostActivity
                request?.url.toString()
                var url : Uri? = request?.url
                if (url.toString().startsWith("mailto:")) {
                    activity.startActivity(Intent(Intent.ACTION_SENDTO, url))
                    return true
                } else if (url.toString().startsWith("tel:")) {
                    activity.startActivity(Intent(Intent.ACTION_DIAL, url))
                    return true
                } else {
                    val host = url?.host
                    if (host != null) {
                        // Substring match, so "m.youtube.com" and "mobile.twitter.com" both
                        // qualify. The link is consumed even when no app can open it.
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
                        item = java.lang.Long.parseLong(m!!.group(3))
                        val activity = webViewFragment.activity
                        if (activity is HomeActivity) {
                            // Locale.US keeps the digits ASCII in the "category/<id>/<url>" route.
                            activity.showArticleDetail(java.lang.String.format(Locale.US, "category/%d/%s", webViewFragment.categoryId, webViewFragment.webUrl), url, item, false)
                        }
                    } catch (e: Exception) {
                        return false
                    }

                    // Consumed even when the host activity is not a HomeActivity.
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
                        // With no query string, the page loads normally.
                        if (paramNames.isEmpty()) {
                            return false
                        }
                        val term_type = uri.getQueryParameter("term_type")
                        val isCategory = "category".equals(term_type, ignoreCase = true)
                        val term_id = if (subdomain != null) Integer.valueOf(subdomain) else 0
                        val term_name = uri.getQueryParameter("term_name")
                        // Only term_type "category", in any case, with a positive id opens the
                        // category natively.
                        if (isCategory && term_id > 0) {
                            webViewFragment.categoryLinkClickedListener.openCategory(term_id, term_name)
                            return true
                        }
                    }
                    return false
                } else false
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        when(kind) {
            1 -> {
                val adViewHost = target as AdViewHost
                // The ad's own base URL loads inside the WebView.
                if (url!!.startsWith(adViewHost.adBaseUrl())) return false
                var url = url!!
                if (url!!.startsWith("gmsg://noAdLoaded")) {
                    val iEventListener = adViewHost.adEventListener
                    if (iEventListener != null) {
                        try {
                            // The listener is read again before each call, and each call has its
                            // own catch so one RemoteException cannot skip the other report.
                            // Height 0 collapses the ad.
                            iEventListener.onAdFailedWithError(zzfdk.zzd(3, null, null))
                        } catch (e: RemoteException) {
                            log(e,  "#007 Could not call remote method.")
                        }
                    }
                    val iEventListener1 = adViewHost.adEventListener
                    if (iEventListener1 != null) {
                        try {
                            iEventListener1.onAdFailedWithCode(3)
                        } catch (e: RemoteException) {
                            log(e, "#007 Could not call remote method.")
                        }
                    }
                    adViewHost.setAdHeight(0)
                } else if (url!!.startsWith("gmsg://scriptLoadFailed")) {
                    val iEventListener2 = adViewHost.adEventListener
                    if (iEventListener2 != null) {
                        try {
                            iEventListener2.onAdFailedWithError(zzfdk.zzd(1, null, null))
                        } catch (e: RemoteException) {
                            log(e, "#007 Could not call remote method.")
                        }
                    }
                    val iEventListener3 = adViewHost.adEventListener
                    if (iEventListener3 != null) {
                        try {
                            iEventListener3.onAdFailedWithCode(0)
                        } catch (e: RemoteException) {
                            log(e, "#007 Could not call remote method.")
                        }
                    }
                    adViewHost.setAdHeight(0)
                } else if (url!!.startsWith("gmsg://adResized")) {
                    val iEventListener = adViewHost.adEventListener
                    if (iEventListener != null) {
                        try {
                            iEventListener.onAdResized()
                        } catch (e: RemoteException) {
                            log(e, "#007 Could not call remote method.")
                        }
                    }
                    // The height stays 0 if the parameter is missing or not an integer, so a
                    // malformed resize collapses the ad.
                    var height = 0
                    val heightParam = Uri.parse(url).getQueryParameter("height")
                    if (!TextUtils.isEmpty(heightParam)) {
                        try {
                            AdSettings.instance.densityUtil
                            height = DensityUtil.toPixels(adViewHost.context, heightParam!!.toInt())
                        } catch (ignored: NumberFormatException) {
                        }
                    }
                    adViewHost.setAdHeight(height)
                } else if (url!!.startsWith("gmsg://")) {
                    return true
                } else {
                    // Any other URL counts as an ad click. The listener hears the click, then that
                    // the app is being left.
                    val iEventListener4 = adViewHost.adEventListener
                    if (iEventListener4 != null) {
                        try {
                            iEventListener4.onAdClicked()
                            adViewHost.adEventListener!!.onAdLeftApplication()
                        } catch (e: RemoteException) {
                            log(e, "#007 Could not call remote method.")
                        }
                    }
                    val onClickListener = adViewHost.adProcessor
                    if (onClickListener != null) {
                        var uri = Uri.parse(url)
                        try {
                            // If processing throws zzavb, the unprocessed URL is opened.
                            uri = adViewHost.adProcessor!!.zza(uri, adViewHost.context, null, null)
                        } catch (e2: zzavb) {
                            AdLog.warn("Unable to process ad data", e2)
                        }
                        url = uri.toString()
                    }
                    val intent = Intent("android.intent.action.VIEW")
                    intent.data = Uri.parse(url)
                    adViewHost.context.startActivity(intent)
                }
                return true
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Kind 1 reports a load error as an ad failure, kind 2 only logs, and kind 0 uses the default.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        when(kind) {
            1 -> {
                val adViewHost = target as AdViewHost
                val iEventListener = adViewHost.adEventListener
                if (iEventListener != null) {
                    try {
                        iEventListener.onAdFailedWithError(zzfdk.zzd(1, null, null))
                    } catch (e: RemoteException) {
                       log(e, "#007 Could not call remote method.")
                    }
                }
                val iEventListener1 = adViewHost.adEventListener
                if (iEventListener1 != null) {
                    try {
                        iEventListener1.onAdFailedWithCode(0)
                    } catch (e: RemoteException) {
                        log(e, "#007 Could not call remote method.")
                    }
                }
            }
            2 -> {
                Log.e("NewsCategoryWebFragment", "Your Internet Connection May not be active Or ${error!!.description}")

            }
            else -> super.onReceivedError(view, request, error)
        }
    }

    companion object {
        /**
         * All RemoteException reports go to AdLog.error with the given message.
         */
        private fun log(e: Throwable, s : String) {
            AdLog.error(s, e)
        }
    }
}
