/*
 * Routes three callback types to a captured target, which is cast unchecked to the type each
 * callback expects, so a handler must only receive the callback matching its target. Purchase
 * query results consume the donation product through a BillingClientManager. A completed task with
 * kind 4 installs the cast context and session on a VideoActivity. A loaded native ad is shown in
 * a NativeAdViewHolder.
 */
package transport.backend












import com.android.billingclient.api.Purchase
import com.alsavio.custom.VideoActivity
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task








import app.billing.BillingClientManager
import app.ads.NativeAdViewHolder
import logging.Logger2

// Shared callback implementation; [kind] selects the behaviour and [target] holds the captured object.
class DispatchHandler(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : OnCompleteListener<Any?>,
    com.android.billingclient.api.PurchasesResponseListener,
    NativeAd.OnNativeAdLoadedListener {

    override fun onQueryPurchasesResponse(billingResult: com.android.billingclient.api.BillingResult, list: List<Purchase>) {
        // Handle purchase results
        for (purchase in list) {
            // The result code is checked once per purchase, so an empty list logs nothing at all.
            if (billingResult.responseCode == 0) {
                for (sku in purchase.products) {
                    if (sku == "google.ntdtv.donation_10dollar") {
                        (target as BillingClientManager).consumePurchase(purchase)
                        // Returning after the first consume skips the not-found log below.
                        return
                    }
                }
            } else {
                Logger2.log(
                    "BillingLifecycle",
                    "Problem getting InApp purchases: ${billingResult.debugMessage}",
                )
            }
            // Logged for every purchase that did not return early, including purchases that
            // already hit the error log.
            Logger2.log(
                "BillingLifecycle",
                "Unable to consume SKU: google.ntdtv.donation_10dollar Sku not found.",
            )
        }
    }

    override fun onComplete(task: Task<Any?>) {
        // Only kind 4 has a branch; any other kind leaves the task ignored.
        when (kind) {
            4 -> {
                val activity = target as VideoActivity
                try {
                    // Reading task.result throws for a failed task, which the catch absorbs before
                    // any activity field is assigned.
                    val castContext = task.result as com.google.android.gms.cast.framework.CastContext?
                    activity.castContext = castContext
                    activity.castSession = castContext?.sessionManager?.currentCastSession
                    activity.castContext?.sessionManager?.addSessionManagerListener(activity.castStateListener, com.google.android.gms.cast.framework.CastSession::class.java)
                } catch (ex: Exception) {
                    // Failures are ignored
                }
                return
            }
        }
    }

    override fun onNativeAdLoaded(ad: NativeAd) {
        val viewHolder = target as NativeAdViewHolder
        viewHolder.templateView.setNativeAd(ad)
        // Flag is set only after the ad is handed to the template view.
        viewHolder.loadRequested = true
    }
}
