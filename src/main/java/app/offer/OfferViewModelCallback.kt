/*
 * Receives observed values for the offer dialog and uses its kind to decide which fragment state
 * to update. Kinds 0 and 1 store the pending article id and the account. Kind 2 joins product
 * details with the fragment's configured products, builds sorted OfferItem rows, and hands them to
 * the adapter once every requested product has a row. Kind 3 stores the offer list and restores
 * purchases for a pending article. Any other kind looks for an active or uncertain subscription
 * for the product being bought, reports it to analytics at most once per saved order id under a
 * class-wide lock, and then queries subscription details again.
 */
package app.offer

import android.text.TextUtils
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.lorlevex.news.pipa.json.RawProduct
import app.core.SubscriptionPlans
import logging.Logger2
import app.model.AccountEntity
import app.model.PlaySubscription
import app.offer2.PipaAnalytics
import billing.SubscriptionStatus
import app.util.DateFormatter

class OfferViewModelCallback(
    val fragment: OfferDialogFragment,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(arg0: Any?) {
        when (kind) {
            0 -> fragment.pendingArticleId = arg0 as String?
            1 -> fragment.accountInfo = arg0 as AccountEntity?
            2 -> {
                val productDetails = arg0 as Map<String, ProductDetails>
                // fragment.items is replaced on each delivery, so rows from an earlier delivery
                // are dropped rather than added to.
                fragment.items = ArrayList()
                val newItems: ArrayList<OfferItem> = ArrayList()
                for (productId in productDetails.keys) {
                    val offerProduct = fragment.productsById[productId]
                    val productDetail = productDetails[productId]
                    // An id whose value in the map is null produces no row.
                    if (productDetail == null) {
                        continue
                    }
                    val highlight: String? = offerProduct?.highLight
                    // The configured position is used first, and an unconfigured id takes its
                    // arrival order; for example, the third kept row gets index 2.
                    val index = fragment.productIndexById[productId] ?: newItems.size
                    // An id with no configured product produces no row, which then makes the size
                    // check below fail.
                    if (offerProduct != null) {
                        val item = OfferItem(
                            index,
                            offerProduct.style,
                            productId,
                            productDetail,
                            offerProduct.title,
                            highlight,
                            offerProduct.rewardTitle,
                            offerProduct.badge,
                            offerProduct.buttonText,
                            offerProduct.buttonTextColor,
                            offerProduct.bgColor
                        )
                        // view type of the highlighted top offer
                        if ("top" == offerProduct.style) {
                            item.type = 53
                        }
                        newItems.add(item)
                    }
                }
                // sort() uses OfferItem's own Comparable ordering.
                newItems.sort()
                fragment.items.addAll(newItems)
                // The list goes to the adapter only when the row count equals the number of
                // requested ids; with 3 ids and 2 rows, items is filled but the adapter is left
                // unchanged.
                if (newItems.size == fragment.productIds.size) {
                    val adapter = fragment.adapter
                    adapter?.submitList(fragment.items)
                }
            }
            3 -> {
                val offerList = arg0 as List<*>?
                fragment.offerList = offerList as List<RawProduct>?
                val articleId = fragment.pendingArticleId
                // A restore needs both an offer list and a pending article id, and the
                // PipaAnalytics cache is cleared before it.
                if (offerList != null && articleId != null) {
                    PipaAnalytics.clearCache()
                    fragment.restorePurchases(articleId, offerList as List<Purchase>)
                }
            }
            else -> {
                val subscriptions = arg0 as List<PlaySubscription>
                Logger2.log("OfferSubscriptionDialogFragment", "AAA billingViewModel subscriptions changed " + subscriptions.size + " tobuy: " + fragment.productId)
                for (subscription in subscriptions) {
                    // Status is judged at the time returned by PipaAnalytics.getElapsedTime().
                    val status = subscription.statusAt(PipaAnalytics.getElapsedTime())
                    if (status == SubscriptionStatus.NOT_SURE || status == SubscriptionStatus.ACTIVE) {
                        // Only a subscription whose sku equals fragment.productId is handled, and
                        // the first match ends the whole callback through the return below.
                        if (fragment.productId != null && fragment.productId == subscription.sku) {
                            val transactionId = subscription.transactionId
                            synchronized(OfferDialogFragment::class.java) {
                                // Returning here leaves invoke and releases the lock, so a
                                // detached fragment gets no tracking and no requery.
                                if (fragment.context == null) {
                                    return
                                }
                                // A missing preference is read as an empty string.
                                val lastOrderId = fragment.analyticsHelper.prefs.getString("subs_last_validate_order", "") ?: ""
                                // each order is reported once; ids containing ".." are skipped
                                if ((transactionId == null || !transactionId.contains("..")) && lastOrderId != transactionId) {
                                    val option = if (fragment.productDetails != null) DateFormatter.format(fragment.productDetails!!) else null
                                    // A non-empty eventPurchase on the selected product names the
                                    // plan; otherwise the plan is derived from the formatted
                                    // product details.
                                    val plan: String? = if (fragment.selectedProduct == null || TextUtils.isEmpty(fragment.selectedProduct!!.eventPurchase)) {
                                        SubscriptionPlans.planToSku(option, false, fragment.showPurchaseButton)
                                    } else {
                                        fragment.selectedProduct?.eventPurchase
                                    }
                                    // A complete plan is tracked with revenue and purchase data,
                                    // and any other plan is tracked as a plain purchase.
                                    if (SubscriptionPlans.isCompletePlan(plan)) {
                                        fragment.productId?.let { productId ->
                                            fragment.myEvent.trackPurchaseWithRevenue(
                                                plan,
                                                productId,
                                                transactionId,
                                                subscription.originalJson,
                                                subscription.subscriptionTitle,
                                                subscription.purchaseToken,
                                                subscription.purchaseTimeMillis
                                            )
                                        }
                                    } else {
                                        fragment.myEvent.trackPurchase(plan, fragment.productId, transactionId)
                                    }
                                    if (fragment.isTablet) {
                                        fragment.myEvent.trackPurchase("subscription_tablet", fragment.productId, transactionId)
                                    }
                                    // The revenue event "subscription_complete" is recorded
                                    // whatever the plan, but only when a productId exists.
                                    fragment.productId?.let { productId ->
                                        fragment.myEvent.trackPurchaseWithRevenue(
                                            "subscription_complete",
                                            productId,
                                            transactionId,
                                            subscription.originalJson,
                                            subscription.subscriptionTitle,
                                            subscription.purchaseToken,
                                            subscription.purchaseTimeMillis
                                        )
                                    }
                                    fragment.myEvent.trackSubscriptionEvent()
                                    // Saving the transaction id makes later deliveries with the
                                    // same id skip reporting, and a null id is saved as an empty
                                    // string.
                                    fragment.analyticsHelper.saveString("subs_last_validate_order", transactionId ?: "")
                                }
                            }
                            fragment.selectedProduct.let { product ->
                                if (!TextUtils.isEmpty(product?.campaign) && !TextUtils.isEmpty(fragment.selectedProduct?.rewardType) && transactionId != null && fragment.selectedProduct != null && fragment.billingClientLifecycle != null) {
                                }
                            }
                            // Subscription details are queried again for all configured ids, and
                            // the remaining subscriptions are not examined.
                            fragment.billingClientLifecycle.querySubscriptionDetails(fragment.productIds)
                            return
                        }
                    }
                }
            }
        }
    }
}
