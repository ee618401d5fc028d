package app.article

import android.content.Intent
import android.net.Uri
import android.os.RemoteException
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.google.android.gms.internal.ads.zzavb
import com.google.android.gms.internal.ads.zzfdk
import ads.AdViewHost
import app.ui.article.AdSettings
import adutil.AdLog
import adutil.DensityUtil

/**
 * Kind 1 of ContentWebViewClient: the Google Mobile Ads banner WebView (gmsg:// commands, ad events
 * and errors), which calls the ads SDK's internal classes; it stays out of the build.
 */
object ContentWebViewClientAds {
    /**
     * Returns true when the WebView must not load the URL itself. Any kind other than 1 falls
     * through to false, so the WebView loads the URL. For kind 1, a null url throws
     * NullPointerException.
     */
    fun shouldOverrideUrlLoading(target: Any?, kind: Int, view: WebView?, url: String?): Boolean {
        when(kind) {
            1 -> {
                val adViewHost = target as AdViewHost
                // The ad's own base URL loads inside the WebView.
                if (url!!.startsWith(adViewHost.adBaseUrl())) return false
                // Held in a var because the click branch may swap it for the URL that adProcessor
                // returns.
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
                    // The height is set to 0 after both reports, whether or not a listener was
                    // present.
                    adViewHost.setAdHeight(0)
                } else if (url!!.startsWith("gmsg://scriptLoadFailed")) {
                    // This is the same error and code pair that onReceivedError sends for a load
                    // error.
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
                        // Both calls share one try, so a RemoteException from onAdClicked skips
                        // onAdLeftApplication.
                        try {
                            iEventListener4.onAdClicked()
                            adViewHost.adEventListener!!.onAdLeftApplication()
                        } catch (e: RemoteException) {
                            log(e, "#007 Could not call remote method.")
                        }
                    }
                    // Without an adProcessor, the URL is opened unchanged.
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
                // Every kind-1 path except the ad base URL ends here, so the WebView never
                // navigates to these URLs itself.
                return true
            }
        }
        return false
    }

    /**
     * Ignores the request and error details. It reports the same failure pair as scriptLoadFailed
     * but leaves the ad height unchanged.
     */
    fun onReceivedError(target: Any?, kind: Int, view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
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
