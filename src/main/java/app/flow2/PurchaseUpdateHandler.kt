package app.flow2

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.L_2
import app.billing.BillingClientManager
import app.config.GlobalTheme
import app.config.OtPreferencesBuilder
import app.config.TaskExecutor
import app.continuation.CompletionAttacher
import app.continuation.ContinuationSink
import app.db.FeedDao
import app.log.Logger2
import com.android.billingclient.api.Purchase
import java.util.LinkedList
import java.util.Locale

/**
 * Depending on [kind], runs a traced task on an executor once a completer is attached (0),
 * or handles the held purchases by launching a subscription upgrade (1) or a new
 * subscription (any other kind).
 */
class PurchaseUpdateHandler(private val first: Any?,
                            private val second: Any?,
                            private val third: Any?,
                            private val fourth: Any?,
                            private val fifth: Any?,
                            private val kind: Int) : CompletionAttacher, z2.j {

  /**
   * This builds the kind 2 handler: first holds the product details, second the billing client,
   * third the sku, fourth the activity and fifth the view model.
   */
  constructor(sku: String,
              productDetails: z2.i_2,
              billingClient: z2.b_2,
              activity: Activity,
              viewModel: BillingClientManager) : this(productDetails, billingClient, sku, activity, viewModel, 2)

  /**
   * This is used with kind 0, where first must be a TaskExecutor, second a ResultState, third a
   * String, fourth a Function0 and fifth an L_2.
   */
  override fun attachCompleter(completer: ContinuationSink<Any?>): Any {
    val block = fourth as Function0<*>
    val liveData = fifth as L_2
    val state = second as ResultState
    val label = third as String
    val task = DispatchRunnable(state, label, block, liveData, completer, 0)
    (first as TaskExecutor).execute(task)
    // The result is returned at once, and the outcome reaches the completer only when the task
    // runs.
    return Unit
  }

  override fun g(billingResult: z2.d_2, purchasesList: List<Purchase>) {
    when (kind) {
      1 -> {
        // Any response code other than 0 is treated as an error, and no flow is launched.
        if (billingResult.a != 0) {
          Logger2.log("BillingLifecycle",
            "launchBillingFlow() QueryPurchasesResponse error: " + billingResult.b)
        } else {
          // Each held purchase that owns any of the skus in first is added once, whatever the
          // number of matching skus.
          val purchases = LinkedList<Purchase>()
          for (purchase in purchasesList) {
            for (skuItem in first as Array<String>) {
              for (sku in purchase.d()) {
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
          // An upgrade is launched only when exactly one matching subscription is held; with none,
          // nothing happens.
          if (purchases.size == 1) {
            val oldPurchaseToken: String = purchases[0].purchaseToken
            val launchPurchaseWithThisStrayTransactionId: Boolean = !TextUtils.isEmpty(oldPurchaseToken) || !TextUtils.isEmpty(null)
            // TextUtils.isEmpty(null) is true, so this flag is always false, and the previous flag
            // is true only for a non-empty token.
            val hasResponseInfoAboutOldPurchase: Boolean = !TextUtils.isEmpty(null)

            // Only one of the old purchase token and the original transaction id may be given.
            require(!(launchPurchaseWithThisStrayTransactionId && hasResponseInfoAboutOldPurchase))
            { "Please provide Old SKU purchase information(token/id) or original external transaction id, not both." }

            // One of them must be given.
            val hasSKUItem = launchPurchaseWithThisStrayTransactionId || hasResponseInfoAboutOldPurchase

            // This throws IllegalArgumentException when the held purchase has an empty token.
            require(hasSKUItem) {
              """Old SKU purchase information(token/id) or original external transaction id must be provided."""
            }

            val skuUpDParamsBuilder = G0.k_2()
            skuUpDParamsBuilder.a = oldPurchaseToken

            val productDetails = second as z2.i_2
            // Only the first offer of the product is offered.
            val offerToken = productDetails.i?.firstOrNull()?.a
            val skuOfferDetailsParams = if (offerToken != null) {
              listOf(FeedDao(19, false).apply {
                setProductDetails(productDetails)
                this.offerToken = offerToken
              }.build())
            } else {
              emptyList()
            }

            val skuDetailsParams = OtPreferencesBuilder()
              .apply {
                updateParams = GlobalTheme(2).apply {
                  enabled = true
                }
              }
              .apply {
                productParams = ArrayList(skuOfferDetailsParams)
              }
              .apply {
                updateParams = GlobalTheme(2).apply {
                  purchaseToken = skuUpDParamsBuilder.a
                }
              }.build()
            val activity = fourth as Activity
            val launchResult = (third as z2.b_2).c(activity, skuDetailsParams)
            // A code of 0 means the flow opened; only then is billingFlowStarted set to true.
            if (launchResult.a == 0) {
              (fifth as BillingClientManager).billingFlowStarted.j(true)
            } else {
              Logger2.log("BillingLifecycle",
                "AAAAAAAAA Upgrade subs Billing failed: + " + launchResult.b)
            }
          } else if (purchases.size != 0) {
            Logger2.log("BillingLifecycle", "AAAAAAA Subscriptions subscribed to. Upgrade not possible, has subs: ${purchases.size}")
          }
        }
      }
      else -> {
        // This path launches a new subscription and ignores the response code of the query.
        val purchases = LinkedList<Purchase>()
        val skuItem = third as String
        for (purchase in purchasesList) {
          for (sku in purchase.d()) {
            if (sku == skuItem) {
              if (!purchases.contains(purchase)) {
                purchases.add(purchase)
              }
            }
          }
        }
        Logger2.log("BillingLifecycle", String.format(Locale.US,
          "launchBillingFlow() try sub %s , held subs: ", skuItem, purchases.size))
        // A new subscription is launched only when no held purchase owns this sku.
        if (purchases.isEmpty()) {
          val productDetails = first as z2.i_2
          // Only the first offer of the product is offered.
          val offerToken = productDetails.i?.firstOrNull()?.a
          val skuOfferDetails = if (offerToken != null) {
            listOf(FeedDao(19, false).apply {
              setProductDetails(productDetails)
              this.offerToken = offerToken
            }.build())
          } else {
            emptyList()
          }
          val skuDetailsParams = OtPreferencesBuilder()
            .apply {
              updateParams = GlobalTheme(2).apply {
                enabled = true
              }
            }
            .apply {
              productParams = ArrayList(skuOfferDetails)
            }.build()

          val activity = fourth as Activity
          // Here second is the billing client, whereas in kind 1 the client is third.
          val respCode = (second as z2.b_2).c(activity, skuDetailsParams).a
          if (respCode == 0) {
            (fifth as BillingClientManager).billingFlowStarted.j(true)
          } else {
            Logger2.log("BillingLifecycle", String.format(Locale.US,
              "launchBillingFlow() try sub %s,  Billing failed: %s ", skuItem, billingResult.b))
          }
        }
      }
    }
  }
}
