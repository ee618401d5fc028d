package app.billing

import app.logging.Logger2
import com.android.billingclient.api.Purchase

/**
 * Handles the acknowledgement and consumption results of a purchase and updates the SKU states
 * of [BillingClientManager] accordingly.
 */
class PurchaseResultListener(
  /** The purchase this consumption will take place for. */
  val purchase: Purchase,
  val billingClientManager: BillingClientManager
) : z2.a_2 {
  override fun a(billingResult: z2.d_2) {
    // Only response code 0 changes state. Any other result publishes nothing.
    if (billingResult.a == 0) {
      val product = purchase
      for (sku in product.d()) {
        billingClientManager.updateSkuState(sku, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
      }
      billingClientManager.acknowledgedSkus.j(product.d())
    }
  }

  /** @param billingResult response of the consumption
   */
  fun onConsumeResponse(billingResult: z2.d_2) {
    // Removed before the result is checked, so a failed consumption can be started again by
    // consumePurchase.
    billingClientManager.pendingConsumptions.remove(purchase)
    when (billingResult.a) {
      0 -> {
        Logger2.l(
          "BillingLifecycle",
          "Consumption successful. Delivering entitlement."
        )
        // Update the appropriate sku value ...
        billingClientManager.consumedPurchases.j(purchase.d())
        // Update the purchase state
        for (sku in purchase.d()) {
          // A consumed SKU goes back to unpurchased. This overrides the PURCHASED state set
          // earlier in processPurchases.
          billingClientManager.updateSkuState(sku, SkuState.SKU_STATE_UNPURCHASED)
        }
        billingClientManager.acknowledgedSkus.j(purchase.d())
      }

      else -> {
        // Handle error response codes.
        Logger2.l(
          "BillingLifecycle",
          "Error while consuming: ${billingResult.b}"
        )
      }
    }
    Logger2.l("BillingLifecycle", "End consumption flow.")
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
