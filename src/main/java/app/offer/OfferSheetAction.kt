/*
 * Applies incoming data to an OfferSubscriptionFragment's fields. Kinds 0 and 1 store the source
 * tag and the account. Kind 2 rebuilds the whole row list from offerParameters and the fetched
 * product details, then submits it to the adapter. Kind 3 stores purchases and saves them under
 * the source tag. Every other kind looks for an active purchase of productId among subscription
 * updates, reports it once and then queries subscription details. Kind 2 reads productsById and
 * positionById and kind 3 reads sourceTag, so their results depend on those being set first.
 */
package app.offer

import android.text.TextUtils
import billing.SubscriptionStatus
import app.core.SubscriptionPlans
import logging.Logger2
import app.model.AccountEntity
import app.model.PlaySubscription
import app.offer2.PipaAnalytics
import app.util.DateFormatter
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.pipa.json.RawProduct
import app.article.ArticleViewHolder
import com.android.billingclient.api.ProductDetails

// Runs one of the sheet's callbacks, chosen by kind.
class OfferSheetAction(val sheet: OfferSubscriptionFragment, val kind: Int) : (Any?) -> Any? {
    override fun invoke(param: Any?): Any? {
        when (kind) {
            0 -> {
                sheet.sourceTag = param as String?
                return Unit
            }
            1 -> {
                sheet.userInfo = param as AccountEntity?
                return Unit
            }
            2 -> {
                val details: Map<String, ProductDetails?> = param as Map<String, ProductDetails?>

                val b1 = sheet
                // With no offer parameters the call returns before items is replaced. The previous
                // items and the adapter contents stay as they were.
                val configure = b1.offerParameters ?: return Unit

                // The list is rebuilt from scratch on each call, in this order: 66 for top
                // layouts, title 36, subtitle 33, images, benefits title 37, one 31 per benefit,
                // products, cancel text 33, 65, reviews, then 64 or 67.
                b1.items = ArrayList()
                if (configure.isTop()) {
                    b1.items!!.add(OfferItem(66))
                }

                if (!TextUtils.isEmpty(configure.titleText)) {
                    b1.items!!.add(OfferItem(36, configure.titleText))
                }

                if (!TextUtils.isEmpty(configure.titleSubText)) {
                    b1.items!!.add(OfferItem(33, configure.titleSubText))
                }

                var iid = 23
                // One image gives kind 21 with its url. Two or more give kind 23 with no url. An
                // empty list adds no row, so images[0] is read only when there is exactly one
                // image.
                if (configure.images.size == 1) {
                    iid = 21
                }
                var url: String? = null
                if (iid != 23) {
                    url = configure.images[0].url
                }
                if (!configure.images.isEmpty()) {
                    b1.items!!.add(OfferItem(url, iid, configure.images))
                }

                if (!TextUtils.isEmpty(configure.benefitsTitle)) {
                    b1.items!!.add(OfferItem(37, configure.benefitsTitle))
                }
                for (benefit in configure.benefits) {
                    b1.items!!.add(OfferItem(31, benefit.text))
                }

                val offerItems = ArrayList<OfferItem>()

                try {
                    for (sku in details.keys) {

                        val productDetails: ProductDetails? = details[sku]
                        // SKUs with null details are skipped, and so are SKUs with no RawProduct
                        // in productsById. Neither kind of SKU advances the fallback position.
                        if (productDetails == null) continue

                        val pr: RawProduct? = b1.productsById[sku]

                        // Without a stored position, the count of rows built so far is used
                        val pos: Int = b1.positionById[sku] ?: offerItems.size

                        if (pr != null) {
                            val item: OfferItem =
                                OfferItem(pos, pr.style, sku, productDetails, pr.title, pr.highLight, pr.rewardTitle, pr.badge, pr.buttonText, pr.buttonTextColor, pr.bgColor)
                            if (pr.style != null && "top".equals(pr.style)) {
                                item.type = 53
                            }
                            offerItems.add(item)
                        }
                    }
                    // sort() orders these rows by displayOrder through compareTo, since all of
                    // them have details. For example, positions 2, 0, 1 become 0, 1, 2. The sort
                    // is stable, so equal positions keep map order.
                    offerItems.sort()
                    b1.items!!.addAll(offerItems)
                } catch (e: Exception) {
                    // On failure the product rows are left out
                }

                if (!TextUtils.isEmpty(configure.eventCancel)) {
                    b1.items!!.add(OfferItem(33, configure.eventCancel))
                }

                // Kind 65 is always added. It sits between the product and cancel rows and any
                // review rows.
                b1.items!!.add(OfferItem(65))

                val info = configure.reviewInfo
                if (info != null) {

                    // Reviews add one 39 summary row holding title, count and score, then one 40
                    // row per review. A null or empty review list adds none of them.
                    if (info.reviews != null && info.reviews!!.isNotEmpty()) {
                        b1.items!!.add(OfferItem(info.title, info.count, info.score))
                        val reviews = if (info.reviews == null) emptyList<RawOfferParameters.RawReviewItem>() else info.reviews!!
                        for (review in reviews) {
                            b1.items!!.add(OfferItem(review.author, review.text))
                        }
                    }
                }

                // The closing row pairs with the opening one: 67 when isTop() added 66 at the
                // start, otherwise 64.
                if (!configure.isTop()) {
                    b1.items!!.add(OfferItem(64))
                } else {
                    b1.items!!.add(OfferItem(67))
                }


                // Without an adapter, the new items are kept on the sheet but are not submitted by
                // this call.
                if (b1.adapter != null) {
                    b1.adapter!!.submitList(b1.items as List<OfferItem?>?)
                }
                return Unit
            }
            3 -> {
                val subs: List<*>? = param as List<*>?

                val b1 = sheet
                // products is replaced even with null. The analytics cache is cleared and the
                // purchases saved only for a non-null list, under the current sourceTag that kind
                // 0 sets.
                b1.products = subs

                val tag = b1.sourceTag
                if (subs != null) {
                    PipaAnalytics.clearCache()

                    b1.saveSubscriptions(tag, subs as List<com.android.billingclient.api.Purchase>)
                }
                return Unit
            }
            else -> {
                val subscriptions: List<PlaySubscription> = param as List<PlaySubscription>

                val b1 = sheet

                Logger2.log(
                    "OfferSubsBottomSheetDialogFragment",
                    "AAA billingViewModel subscriptions changed " + subscriptions.size + " tobuy: " + b1.productId
                )


                // Only the first subscription that is ACTIVE or NOT_SURE at
                // PipaAnalytics.getElapsedTime() and whose sku equals productId is handled. The
                // break below ends the loop. If nothing matches, no details query is made.
                for (subscription in subscriptions) {
                    val status = subscription.statusAt(PipaAnalytics.getElapsedTime())

                    if (status != SubscriptionStatus.NOT_SURE && status != SubscriptionStatus.ACTIVE) {
                        continue
                    }
                    val id: String? = subscription.sku
                    if (id == null || id != b1.productId) {
                        continue
                    }

                    val orderId = subscription.transactionId
                    run {
                        // Holding this class lock makes code that uses the same lock read, compare
                        // and save the last order id one call at a time.
                        synchronized(ArticleViewHolder::class.java) {
                            if (b1.context == null) {
                                // run and synchronized are inline, so this return leaves invoke
                                // itself. With no context, nothing is reported and no details
                                // query is made.
                                return Unit
                            }

                            // Each order is reported only once
                            val lastOrderId: String =
                                b1.prefs!!.prefs.getString("subs_last_validate_order", "") ?: ""
                            // An order id that contains ".." is not reported. Neither is the id
                            // saved last under subs_last_validate_order.
                            if ((orderId == null || !orderId.contains("..")) && lastOrderId != orderId) {

                                val pld: ProductDetails? =
                                    b1.productDetails
                                val plStr = if (pld != null) DateFormatter.format(pld) else null

                                var et: String? = null

                                // The event name is the selected product's eventPurchase when that
                                // is set. Otherwise SubscriptionPlans.planToSku derives it from
                                // the formatted product details and extraBool.
                                if (b1.selectedProduct != null && !TextUtils.isEmpty(b1.selectedProduct!!.eventPurchase)) {
                                    et = b1.selectedProduct!!.eventPurchase
                                } else {
                                    et = SubscriptionPlans.planToSku(plStr, false, b1.extraBool)
                                }

                                // Names that isCompletePlan accepts are sent with the purchase's
                                // revenue data; other names get a plain purchase event. In both
                                // cases subscription_complete with revenue follows, plus
                                // subscription_tablet on tablets.
                                if (SubscriptionPlans.isCompletePlan(et)) {
                                    b1.myEvent.trackPurchaseWithRevenue(
                                        et,
                                        b1.productId ?: "",
                                        orderId,
                                        subscription.originalJson,
                                        subscription.subscriptionTitle,
                                        subscription.purchaseToken,
                                        subscription.purchaseTimeMillis
                                    )
                                } else {
                                    b1.myEvent.trackPurchase(et, b1.productId, orderId)
                                }

                                if (b1.isTablet) {
                                    b1.myEvent.trackPurchase(
                                        "subscription_tablet",
                                        b1.productId,
                                        orderId
                                    )
                                }

                                b1.myEvent.trackPurchaseWithRevenue(
                                    "subscription_complete",
                                    b1.productId ?: "",
                                    orderId,
                                    subscription.originalJson,
                                    subscription.subscriptionTitle,
                                    subscription.purchaseToken,
                                    subscription.purchaseTimeMillis
                                )


                                b1.myEvent.trackSubscriptionEvent()

                                // The order id is saved only after every event is sent. If any
                                // tracking call throws, the id stays unsaved and the order can be
                                // reported on a later update.
                                b1.prefs!!.saveString("subs_last_validate_order", orderId ?: "")
                            }
                        }
                    }

                    if (b1.selectedProduct != null &&
                        !TextUtils.isEmpty(b1.selectedProduct!!.campaign) &&
                        !TextUtils.isEmpty(b1.selectedProduct!!.rewardType) &&
                        orderId != null && b1.billingClientLifecycle != null
                    ) {
                    }

                    // After the matching purchase is handled, fresh details are requested for all
                    // of productIds.
                    b1.billingClientLifecycle.querySubscriptionDetails(b1.productIds)

                    break
                }
                return Unit
            }
        }
    }
}
