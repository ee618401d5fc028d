/*
 * Handles several kinds of callback from the offer subscription activity, choosing one by the
 * index given to the constructor. Index 0 stores the observed account and 1 consumes delivered
 * purchases. Index 2 opens Play Store subscription management, 3 tracks and finishes on a matching
 * subscription, and any other index toasts a count. Each branch casts the single untyped argument
 * to the type its source delivers, so an index wired to the wrong source throws
 * ClassCastException. Every call returns Unit.
 */
package app.offer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import app.core.SubscriptionPlans
import app.util.DateFormatter
import app.model.AccountEntity
import app.model.PlaySubscription
import app.offer2.PipaAnalytics
import billing.SubscriptionStatus
import com.android.billingclient.api.Purchase
import com.lorlevex.news.R
import com.lorlevex.news.offer.OfferSubscriptionActivity
import java.util.Locale

class OfferSubscriptionCallback(private val target: OfferSubscriptionActivity, private val idx: Int) :
    (Any?) -> Any? {
    override fun invoke(rawInvokeArg: Any?): Any? {
        when (idx) {
            0 -> {
                val arg = rawInvokeArg
                target.user = arg as AccountEntity?
            }
            1 -> {
                // A null list is skipped; a non-null list, even an empty one, clears the analytics
                // cache before the activity consumes it.
                val t = rawInvokeArg as List<Purchase>?
                if (t != null) {
                    PipaAnalytics.clearCache()
                    target.consumePurchases(t)
                }
            }
            2 -> {
                val arg = rawInvokeArg as String?
                Log.i("OfferSubsActivity", "Viewing subscriptions on the Google Play Store, already bought")
                // With no sku the generic subscriptions page opens; otherwise the URL names this
                // app's package and the sku, e.g. package com.example and sku monthly give
                // ...subscriptions?package=com.example&sku=monthly.
                val url = if (arg == null) {
                    "https://play.google.com/store/account/subscriptions"
                } else {
                    String.format(
                        Locale.US,
                        "https://play.google.com/store/account/subscriptions?package=%s&sku=%s",
                        target.applicationContext.packageName,
                        arg
                    )
                }
                val intent = Intent("android.intent.action.VIEW")
                intent.data = Uri.parse(url)
                target.startActivity(intent)
            }
            3 -> {
                // This cast is non-null, so a null emission throws here instead of being skipped.
                val list = rawInvokeArg as List<PlaySubscription>
                // isPurchasing is set once a match is handled, so later emissions are only logged
                // and never track or finish again.
                if (!target.isPurchasing) {
                    Log.d("OfferSubsActivity", "AAA billingViewModel subscriptions changed ${list.size} tobuy: ${target.selectedProductId}")
                    for (subscription in list) {
                        // A subscription qualifies only if its status at
                        // PipaAnalytics.getElapsedTime() is NOT_SURE or ACTIVE and its sku equals
                        // the selected product id; nothing matches while no product is selected.
                        val status = subscription.statusAt(PipaAnalytics.getElapsedTime())
                        if ((status == SubscriptionStatus.NOT_SURE || status == SubscriptionStatus.ACTIVE) &&
                            target.selectedProductId != null && target.selectedProductId == subscription.sku
                        ) {
                            // A qualifying subscription without a transaction id ends the whole
                            // scan, so later entries are not examined and the activity stays open.
                            val orderId = subscription.transactionId ?: break
                            // The last tracked order id is compared so the same order is not
                            // tracked twice; a missing value reads as empty.
                            val lastOrderId = target.tracker.prefs.getString("subs_last_validate_order", "") ?: ""
                            // Orders whose id contains ".." are never tracked, but the activity
                            // still finishes below.
                            if (!orderId.contains("..") && lastOrderId != orderId) {
                                // The event name is the selected product's eventPurchase when set;
                                // otherwise it comes from the formatted product details through
                                // planToSku with both flags false.
                                val eventClick = if (TextUtils.isEmpty(target.selectedProduct?.eventPurchase)) {
                                    val subscriptionType = target.productDetails?.let { DateFormatter.format(it) }
                                    SubscriptionPlans.planToSku(subscriptionType, false, false)
                                } else {
                                    target.selectedProduct?.eventPurchase
                                }
                                // Complete plans are tracked with the subscription's revenue data
                                // and others with a plain purchase event; a tablet event and a
                                // subscription_complete revenue event are always added after it.
                                if (SubscriptionPlans.isCompletePlan(eventClick)) {
                                    target.myEvent.trackPurchaseWithRevenue(
                                        eventClick,
                                        target.selectedProductId ?: "",
                                        orderId,
                                        subscription.originalJson,
                                        subscription.subscriptionTitle,
                                        subscription.purchaseToken,
                                        subscription.purchaseTimeMillis
                                    )
                                } else {
                                    target.myEvent.trackPurchase(eventClick, target.selectedProductId, orderId)
                                }
                                if (target.isTablet) {
                                    target.myEvent.trackPurchase("subscription_tablet", subscription.sku, orderId)
                                }
                                target.myEvent.trackPurchaseWithRevenue(
                                    "subscription_complete",
                                    subscription.sku ?: "",
                                    orderId,
                                    subscription.originalJson,
                                    subscription.subscriptionTitle,
                                    subscription.purchaseToken,
                                    subscription.purchaseTimeMillis
                                )
                                // Saved only after all events are sent, so the duplicate check
                                // above skips this order on any later match.
                                target.tracker.saveString("subs_last_validate_order", orderId)
                            }
                            Log.d("OfferSubsActivity", "AAA call postSubscribeAction: " + (target.user?.username))
                            Log.d("OfferSubsActivity", "AAA call postSubscribeAction: " + orderId)
                            val campaignId = target.selectedProduct?.campaign
                            Log.d("OfferSubsActivity", "AAA call postSubscribeAction: $campaignId")

                            // Reached for every match, tracked or not: the flag blocks re-entry,
                            // then RESULT_OK with extra_subscription_result true is returned and
                            // the activity closes.
                            target.isPurchasing = true
                            val result = android.content.Intent()
                            result.putExtra("extra_subscription_result", true)
                            target.setResult(Activity.RESULT_OK, result)
                            target.finish()
                            // Only the first matching subscription is handled.
                            break
                        }
                    }
                } else {
                    Log.d("OfferSubsActivity", "AAA billingViewModel subscriptions changed BUT will finishing")
                }
            }
            else -> {
                // A count above zero shows the subscribed toast; null, zero or a negative count
                // shows the failure toast.
                val count = rawInvokeArg as Int?
                if (count != null && count > 0) {
                    Toast.makeText(target, R.string.subscribe_subscribed, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(target, R.string.signin_google_failed, Toast.LENGTH_LONG).show()
                }
            }
        }
        return kotlin.Unit
    }
}
