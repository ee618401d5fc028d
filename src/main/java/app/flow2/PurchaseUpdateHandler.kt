/*
 * Answers a purchases query by keeping the held purchases whose product ids match a target SKU,
 * then may open a subscription billing flow built from the first offer of a ProductDetails. For
 * kind 1 the slots hold an SKU array, ProductDetails, BillingClient, Activity and
 * BillingClientManager, and the flow replaces the single matching purchase. Any other kind expects
 * ProductDetails, BillingClient, SKU string, Activity and BillingClientManager, and launches only
 * when no matching purchase is held. A launch that returns code 0 posts true to
 * billingFlowInProgress.
 */
package app.flow2

import android.app.Activity
import android.text.TextUtils
import app.billing.BillingClientManager
import logging.Logger2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import java.util.LinkedList
import java.util.Locale

/**
 * Depending on [kind], handles the held purchases by launching a subscription upgrade (1) or a new
 * subscription (any other kind).
 */
class PurchaseUpdateHandler(private val first: Any?,
                            private val second: Any?,
                            private val third: Any?,
                            private val fourth: Any?,
                            private val fifth: Any?,
                            private val kind: Int) : PurchasesResponseListener {

  /**
   * Reorders the arguments into the slot layout that the non-1 branch reads (ProductDetails first,
   * BillingClient second, SKU third) and fixes kind at 2.
   */
  constructor(sku: String,
              productDetails: ProductDetails,
              billingClient: BillingClient,
              activity: Activity,
              viewModel: BillingClientManager) : this(productDetails, billingClient, sku, activity, viewModel, 2)

  override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: List<Purchase>) {
    when (kind) {
      1 -> {
        // A non-zero code means the query failed, so nothing is launched and only the debug
        // message is logged.
        if (billingResult.responseCode != 0) {
          Logger2.log("BillingLifecycle",
            "launchBillingFlow() QueryPurchasesResponse error: " + billingResult.debugMessage)
        } else {
          // The contains check stops duplicates: a purchase with products [a, b] matched by an
          // array [a, b] is found twice but stored once.
          val purchases = LinkedList<Purchase>()
          for (purchase in purchasesList) {
            for (skuItem in first as Array<String>) {
              for (sku in purchase.products) {
                if (sku == skuItem) {
                  if (!purchases.contains(purchase)) {
                    purchases.add(purchase)
                  }
                }
              }
            }
          }
          Logger2.log("BillingLifecycle", String.format(Locale.US,
            "launchBillingFlow() upgrade, held subs: %d ", purchases.size))
          // Exactly one held subscription is needed for an upgrade; none falls through silently,
          // two or more are only logged.
          if (purchases.size == 1) {
            val oldPurchaseToken: String = purchases[0].purchaseToken
            // TextUtils.isEmpty(null) returns true, so the second operand here is always false and
            // this value is true only when oldPurchaseToken is non-empty;
            // hasResponseInfoAboutOldPurchase below is always false.
            val launchPurchaseWithThisStrayTransactionId: Boolean = !TextUtils.isEmpty(oldPurchaseToken) || !TextUtils.isEmpty(null)
            val hasResponseInfoAboutOldPurchase: Boolean = !TextUtils.isEmpty(null)

            // Only one of the old purchase token and the original transaction id may be given.
            require(!(launchPurchaseWithThisStrayTransactionId && hasResponseInfoAboutOldPurchase))
            { "Please provide Old SKU purchase information(token/id) or original external transaction id, not both." }

            // One of them must be given.
            val hasSKUItem = launchPurchaseWithThisStrayTransactionId || hasResponseInfoAboutOldPurchase

            // The first require therefore always passes; this one throws IllegalArgumentException
            // when the held purchase has an empty token.
            require(hasSKUItem) {
              """Old SKU purchase information(token/id) or original external transaction id must be provided."""
            }

            val skuUpDParamsBuilder = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
            skuUpDParamsBuilder.setOldPurchaseToken(oldPurchaseToken)

            val productDetails = second as ProductDetails
            // Only the first offer of the product is offered.
            val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
            // With no subscription offer details the product list is empty rather than null.
            val skuOfferDetailsParams = if (offerToken != null) {
              listOf(BillingFlowParams.ProductDetailsParams.newBuilder().apply {
                setProductDetails(productDetails)
                setOfferToken(offerToken)
              }.build())
            } else {
              emptyList()
            }

            val skuDetailsParams = BillingFlowParams.newBuilder()
              .apply {
                setProductDetailsParamsList(ArrayList(skuOfferDetailsParams))
              }
              .apply {
                setSubscriptionUpdateParams(skuUpDParamsBuilder.build())
              }.build()
            val activity = fourth as Activity
            // The launch needs the Activity from the fourth slot and the BillingClient from the
            // third, which is kind 1's layout.
            val launchResult = (third as BillingClient).launchBillingFlow(activity, skuDetailsParams)
            // A code of 0 means the flow opened; only then is billingFlowInProgress set to true.
            if (launchResult.responseCode == 0) {
              (fifth as BillingClientManager).billingFlowInProgress.postValue(true)
            } else {
              Logger2.log("BillingLifecycle",
                "AAAAAAAAA Upgrade subs Billing failed: + " + launchResult.debugMessage)
            }
          } else if (purchases.size != 0) {
            Logger2.log("BillingLifecycle", "AAAAAAA Subscriptions subscribed to. Upgrade not possible, has subs: ${purchases.size}")
          }
        }
      }
      else -> {
        // Same matching as the upgrade branch, but against the single SKU string in the third
        // slot.
        val purchases = LinkedList<Purchase>()
        val skuItem = third as String
        for (purchase in purchasesList) {
          for (sku in purchase.products) {
            if (sku == skuItem) {
              if (!purchases.contains(purchase)) {
                purchases.add(purchase)
              }
            }
          }
        }
        Logger2.log("BillingLifecycle", String.format(Locale.US,
          "launchBillingFlow() try sub %s , held subs: ", skuItem, purchases.size))
        // A new subscription is launched only when nothing held matches the SKU; otherwise the
        // branch ends after the log line.
        if (purchases.isEmpty()) {
          val productDetails = first as ProductDetails
          // Only the first offer of the product is offered.
          val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
          val skuOfferDetails = if (offerToken != null) {
            listOf(BillingFlowParams.ProductDetailsParams.newBuilder().apply {
              setProductDetails(productDetails)
              setOfferToken(offerToken)
            }.build())
          } else {
            emptyList()
          }
          val skuDetailsParams = BillingFlowParams.newBuilder()
            .apply {
              setProductDetailsParamsList(ArrayList(skuOfferDetails))
            }.build()

          val activity = fourth as Activity
          // Here the BillingClient comes from the second slot, following the secondary
          // constructor's order.
          val respCode = (second as BillingClient).launchBillingFlow(activity, skuDetailsParams).responseCode
          if (respCode == 0) {
            (fifth as BillingClientManager).billingFlowInProgress.postValue(true)
          } else {
            // The message logged on failure comes from billingResult, the query result, not from
            // the launch response.
            Logger2.log("BillingLifecycle", String.format(Locale.US,
              "launchBillingFlow() try sub %s,  Billing failed: %s ", skuItem, billingResult.debugMessage))
          }
        }
      }
    }
  }
}
