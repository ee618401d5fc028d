package app.billing

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import logging.Logger2

/**
 * Handles the acknowledgement and consumption results of a purchase and updates the SKU states
 * of [BillingClientManager] accordingly.
 */
class PurchaseResultListener(
  /** The purchase this consumption will take place for. */
  val purchase: Purchase,
  val billingClientManager: BillingClientManager
) : AcknowledgePurchaseResponseListener, ConsumeResponseListener {
  override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
    // Only response code 0 changes state. Any other result publishes nothing.
    if (billingResult.responseCode == 0) {
      val product = purchase
      for (sku in product.products) {
        billingClientManager.updateSkuState(sku, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
      }
      billingClientManager.acknowledgedSkus.postValue(product.products)
    }
  }

  /** @param billingResult response of the consumption
   */
  override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
    // Removed before the result is checked, so a failed consumption can be started again by
    // consumePurchase.
    billingClientManager.pendingConsumptions.remove(purchase)
    when (billingResult.responseCode) {
      0 -> {
        Logger2.log(
          "BillingLifecycle",
          "Consumption successful. Delivering entitlement."
        )
        // Update the appropriate sku value ...
        billingClientManager.consumedPurchases.postValue(purchase.products)
        // Update the purchase state
        for (sku in purchase.products) {
          // A consumed SKU goes back to unpurchased. This overrides the PURCHASED state set
          // earlier in processPurchases.
          billingClientManager.updateSkuState(sku, SkuState.SKU_STATE_UNPURCHASED)
        }
        billingClientManager.acknowledgedSkus.postValue(purchase.products)
      }

      else -> {
        // Handle error response codes.
        Logger2.log(
          "BillingLifecycle",
          "Error while consuming: ${billingResult.debugMessage}"
        )
      }
    }
    Logger2.log("BillingLifecycle", "End consumption flow.")
  }

  /**
   * Same as the primary constructor with the arguments swapped; BillingClientManager calls both
   * forms.
   */
  constructor(billingClientManager: BillingClientManager, purchase: Purchase) : this(
    purchase,
    billingClientManager
  )
}
