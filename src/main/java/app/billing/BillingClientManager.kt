/*
 * Wraps a Play Billing client in a lifecycle observer. onCreate builds the client and connects it,
 * onBillingSetupFinished then asks for product details and subscription purchases, and onDestroy
 * ends the connection. Product details and per-SKU purchase states are published through LiveData
 * maps keyed by product ID, so registerSkus must fill those maps before responses arrive;
 * responses for unregistered IDs are only logged. Purchases from queries and from the purchase
 * flow all pass through processPurchases. PurchaseResultListener carries consume and acknowledge
 * results back through updateSkuState and pendingConsumptions.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.article.EventLiveData
import app.core.Registry
import app.flow2.PurchaseUpdateHandler
import logging.Logger2
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.common.collect.ImmutableList
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

/**
 * The manager is its own listener for the connection, purchase updates, product details and
 * purchase queries, so every Play callback lands in one of the overrides below.
 */
class BillingClientManager(
  val context: Context
) : DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener,
  ProductDetailsResponseListener, PurchasesResponseListener {

  /**
   * Null until onCreate builds it; the methods below skip their Play calls or log while it is
   * null.
   */
  var billingClient: BillingClient? = null

  // region Live Data
  val productLiveDataBySku = HashMap<String, EventLiveData<ProductDetails>>()

  /**
   * Purchase state values for each known SKU (see [updateSkuState]/[updateStatesForPurchase]).
   */
  val skuStateLiveDataBySku = HashMap<String, MutableLiveData<SkuState>>()

  /**
   * onCreate sets it to false synchronously. Only a successful launch in launchBillingFlow2 posts
   * true, and onPurchasesUpdated posts false again.
   */
  val billingFlowInProgress = MutableLiveData<Boolean>()

  /**
   * processPurchases consults this set to decide whether a purchased item is consumed rather than
   * acknowledged.
   */
  val consumableSkus = HashSet<String>()
  /**
   * Holds purchases whose consume call is in flight, compared by Purchase's own equals.
   * PurchaseResultListener removes the entry when the result arrives.
   */
  val pendingConsumptions = HashSet<Purchase>()
  /**
   * Receives the product IDs of a purchase after a successful consumption.
   */
  val consumedPurchases = EventLiveData<MutableList<String>>(0)
  /**
   * Posted together with purchaseListLiveData, so both carry the same list.
   */
  val purchasesLiveData = EventLiveData<List<Purchase>?>(0)
  val purchaseListLiveData = MutableLiveData<List<Purchase>?>()

  /**
   * Product details for all known skus.
   */
  val productDetailsLiveData = MutableLiveData<Map<String, ProductDetails>>()
  /**
   * Starts one requery interval in the past. onProductDetailsResponse stores elapsedRealtime here
   * on success and resets it to this value on any other code.
   */
  var lastProductQueryTime = -SKU_DETAILS_REQUERY_TIME

  /**
   * onCreate registers these together with subscriptionSkus.
   */
  val inAppSkus = ArrayList<String>()

  val subscriptionSkus = ArrayList<String>()
  /**
   * PurchaseResultListener posts a purchase's product IDs here after acknowledgement or successful
   * consumption.
   */
  val acknowledgedSkus = EventLiveData<List<String>>(0)

  // endregion Live Data

  init {
    // Added in init, so the product is already listed when onCreate calls registerSkus.
    inAppSkus.add("google.ntdtv.donation_10dollar")
  }

  /**
   * Each call puts fresh LiveData instances in both maps. Registering a SKU again drops the
   * observers and values held by the old instances.
   */
  fun registerSkus(skuList: ArrayList<String>) {
    for (sku in skuList) {
      // Maintain a list of observers for each SKU. Use these to update sku availability.
      skuStateLiveDataBySku[sku] = MutableLiveData()
      // Also maintain a list of all product details LiveData indexed by SKU.
      productLiveDataBySku[sku] = EventLiveData(this)
    }
  }

  /**
   * Consumes the given purchase unless its consumption is already pending.
   */
  fun consumePurchase(purchase: Purchase) {
    // Together with the add below, this makes a repeated call for the same purchase return early
    // until onConsumeResponse removes it.
    if (pendingConsumptions.contains(purchase)) {
      return
    }
    pendingConsumptions.add(purchase)
    val client = billingClient
    if (client != null) {
      val purchaseToken = purchase.purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")
      val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
      // The listener keeps the purchase so that onConsumeResponse can remove it from
      // pendingConsumptions and reset its SKU states.
      val listener = PurchaseResultListener(this, purchase)
      client.consumeAsync(consumeParams, listener)
    }
  }

  /**
   * Queries the product details of the given subscription SKUs.
   */
  fun querySubscriptionDetails(skuList: ArrayList<String>) {
    // Returning here also skips registration, so the SKUs get no LiveData entries while there is
    // no client.
    if (billingClient == null) {
      return
    }
    Logger2.log(
      TAG,
      "querySubscriptionProductDetails " + skuList.size
    )
    // Registering before the query means onProductDetailsResponse finds an entry for each returned
    // product instead of logging it as unknown.
    registerSkus(skuList)
    val allProducts = ArrayList<QueryProductDetailsParams.Product>()
    for (sku in skuList) {
      val productBuilder = QueryProductDetailsParams.Product.newBuilder()
      productBuilder.setProductId(sku)
      // The string is the Play Billing library's subscription product type.
      productBuilder.setProductType("subs")
      allProducts.add(productBuilder.build())
    }
    val paramsBuilder = QueryProductDetailsParams.newBuilder()
    paramsBuilder.setProductList(allProducts)
    val params = paramsBuilder.build()
    // Because this manager is the listener, the details arrive in onProductDetailsResponse.
    billingClient?.queryProductDetailsAsync(params, this)
  }

  /**
   * Launching billing flow:
   * 1. From the subscriptions in [upgradeSkus], to upgrade to the new one.
   * 2. For a one-time in-app product.
   * 3. From no subscription, to buy a new one.
   */
  fun launchBillingFlow2(
    activity: Activity,
    toBuyProductId: String,
    vararg upgradeSkus: String
  ) {
    // A registered SKU whose details have not been posted yet gives null and ends at the log
    // below. A SKU that was never registered makes checkNotNull throw IllegalStateException.
    val productDetails = checkNotNull(productLiveDataBySku[toBuyProductId]).value as ProductDetails?
    val billingClient = billingClient
    if (productDetails != null && billingClient != null) {
      // Branch order: upgrade SKUs win, then one-time products, then a new subscription. Every
      // branch returns.
      if (upgradeSkus.isNotEmpty()) {
        // If the user is buying/upgrading/downgrading based on a specific old SKU,
        // query for it here.
        Logger2.log(
          TAG,
          "launchBillingFlow() upgrade: %d ".format(
            Locale.US,
            upgradeSkus.size
          )
        )
        val params = QueryPurchasesParams.newBuilder().setProductType("subs").build()
        // The owned subscriptions go to PurchaseUpdateHandler, which receives the client and
        // activity and continues the flow from there.
        billingClient.queryPurchasesAsync(
          params,
          PurchaseUpdateHandler(upgradeSkus, productDetails, billingClient, activity, this, 1)
        )
        return
      } else if (productDetails.oneTimePurchaseOfferDetails != null) {
        // One-time in-app product
        Logger2.log(
          TAG,
          "launchBillingFlow() try Purchase InApp Product: %s ".format(
            Locale.US,
            toBuyProductId
          )
        )
        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
        productDetailsParams.setProductDetails(productDetails)
        val productDetailsParamsList =
          ImmutableList.of(productDetailsParams.build())
        val billingParamsBuilder = BillingFlowParams.newBuilder()
        billingParamsBuilder.setProductDetailsParamsList(ArrayList(productDetailsParamsList))
        val billingParams = billingParamsBuilder.build()
        // launchBillingFlow shows the Play purchase screen. The outcome of the purchase itself
        // arrives later in onPurchasesUpdated.
        val result = billingClient.launchBillingFlow(activity, billingParams)
        if (result.responseCode == 0) {
          // The flag is set only on response code 0. onPurchasesUpdated clears it.
          billingFlowInProgress.postValue(true)
        } else {
          Logger2.log(
            TAG,
            "launchBillingFlow() try Purchase InApp Product: %s,  Billing failed: %s ".format(
              Locale.US,
              toBuyProductId,
              result.debugMessage
            )
          )
        }
        return
      } else {
        // No existing subscription, create a new one.
        val params = QueryPurchasesParams.newBuilder().setProductType("subs").build()
        // Same subscription query as the upgrade path, but the handler gets the single product ID
        // instead of the upgrade list.
        billingClient.queryPurchasesAsync(
          params,
          PurchaseUpdateHandler(toBuyProductId, productDetails, billingClient, activity, this)
        )
        return
      }
    }
    // Reached only when the details or the client is null, since every branch above returns.
    Logger2.log(
      4,
      TAG,
      "launchBillingFlow() end %s, null? %s ".format(
        Locale.US,
        toBuyProductId,
        productDetails == null
      )
    )
  }

  /**
   * Initialize the billing client.
   */
  override fun onCreate(owner: LifecycleOwner) {
    Logger2.log(TAG, "ON_CREATE")
    // Setting this manager as the listener routes purchase-flow results to onPurchasesUpdated. The
    // library requires pending purchases to be enabled before build.
    billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
    if (!billingClient!!.isReady) {
      Logger2.log(TAG, "BillingClient: Start connection...")
      val client = billingClient
      if (client != null) {
        // The connection is asynchronous, and its outcome arrives in onBillingSetupFinished.
        client.startConnection(this)
      }
    }
    // SKUs are registered after startConnection returns; where the connection fails at once, after
    // the setup result.
    registerSkus(inAppSkus)
    registerSkus(subscriptionSkus)
    // setValue is synchronous, which is possible here because lifecycle callbacks run on the main
    // thread.
    billingFlowInProgress.setValue(false)
  }

  override fun onResume(owner: LifecycleOwner) {
  }

  override fun onPause(owner: LifecycleOwner) {
  }

  override fun onStart(owner: LifecycleOwner) {
  }

  override fun onStop(owner: LifecycleOwner) {
  }

  /**
   * Receives the subscription query started in onBillingSetupFinished. The result code is not
   * checked, so the list goes to processPurchases as is.
   */
  override fun onQueryPurchasesResponse(billingResult: BillingResult, list: List<Purchase>) {
    processPurchases(list)
  }

  override fun onDestroy(owner: LifecycleOwner) {
    Logger2.log(TAG, "ON_DESTROY")
    val client = billingClient
    // The connection is ended only when the client reports ready. The field keeps its reference
    // until the next onCreate replaces it.
    if (client != null && client.isReady) {
      Logger2.log(TAG, "BillingClient can only be used once -- closing connection")
      // BillingClient can only be used once.
      // After closing the connection, a new BillingClient must be created.
      val closingClient = billingClient
      if (closingClient != null) {
        closingClient.endConnection()
      }
    }
  }

  /** A lost connection is not retried; the next onCreate builds a new client. */
  override fun onBillingServiceDisconnected() {
  }

  /**
   * Called when the billing setup finished; queries pending subscription details and the
   * current subscription purchases.
   */
  override fun onBillingSetupFinished(billingResult: BillingResult) {
    val responseCode = billingResult.responseCode
    val debugMessage = billingResult.debugMessage
    Logger2.log(TAG, "onBillingSetupFinished: $responseCode $debugMessage")
    // Only success continues; any other code is logged and nothing is queried.
    if (responseCode == 0) {
      // Registry.pending supplies subscription SKUs that could only be queried once the client is
      // connected.
      if (Registry.pending.isNotEmpty()) {
        querySubscriptionDetails(Registry.pending)
      }
      billingClient?.let {
        // A client that is not ready is only logged; the query is still sent.
        if (!it.isReady) {
          Logger2.log(TAG, "queryPurchases: BillingClient is not ready")
        }
        Logger2.log(TAG, "queryPurchases: SUBS")
        it.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), this)
      }
    }
  }

  /**
   * Receives the product details and publishes them for each known SKU.
   */
  override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>) {
    val responseCode = billingResult.responseCode
    val debugMessage = billingResult.debugMessage
    Logger2.log(TAG, "onProductDetailsResponse: retCode: $responseCode $debugMessage")
    // Get the LiveData for product details
    val liveDataList = productDetailsLiveData
    // Only code 0 publishes product details and code 2 publishes an empty map. The other codes are
    // logged, with Log.wtf for the last groups.
    when (responseCode) {
      0 -> {
        val skuDetailsResult: MutableMap<String, ProductDetails> =
          HashMap()
        for (skuDetails in productDetailsList) {
          val sku = skuDetails.productId
          val productLiveData = productLiveDataBySku[sku]
          // A product with no registered LiveData is logged, but it still goes into the map posted
          // below.
          productLiveData?.postValue(skuDetails) ?: run {
            Logger2.log(
              TAG,
              "Unknown sku: $sku"
            )
          }
          skuDetailsResult[sku] = skuDetails
        }
        // One map per response replaces the previous value, so products absent from this response
        // drop out for observers.
        liveDataList.postValue(skuDetailsResult)
        Logger2.log(
          TAG,
          "onProductDetailsResponse: count " + skuDetailsResult.size
        )
      }

      2 -> {
        // Observers of the map see no products rather than stale ones.
        liveDataList.postValue(emptyMap())
      }

      -1, 1, 4, 5, 6 -> {
        Logger2.log(
          TAG,
          "onProductDetailsResponse: $responseCode $debugMessage"
        )
      }

      -2, 7, 8 -> Log.wtf(
        TAG,
        "onProductDetailsResponse: $responseCode $debugMessage"
      )

      else -> Log.wtf(
        TAG,
        "onProductDetailsResponse: $responseCode $debugMessage"
      )
    }
    // The timestamp is set only on success; any other code restores the initial value.
    lastProductQueryTime =
      if (responseCode == 0) SystemClock.elapsedRealtime() else -SKU_DETAILS_REQUERY_TIME
  }

  /**
   * Handles the result of a purchase update.
   */
  override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
    val responseCode = billingResult.responseCode
    val debugMessage = billingResult.debugMessage
    Logger2.log(TAG, "onPurchasesUpdated: $responseCode $debugMessage")
    // Code 0 hands the list, or null, to processPurchases. Each branch other than 5 then falls
    // through to the final flag reset.
    when (responseCode) {
      0 -> {
        if (purchases == null) {
          Logger2.log(TAG, "onPurchasesUpdated: null purchase list")
          processPurchases(null)
        } else {
          processPurchases(purchases)
        }
      }

      // Looks up in-app purchases and consumes any that include the in-app SKU added in init, so
      // that product can be bought again.
      3, 7 ->   // The user already owns this item and can confirm it through
        // their purchase list.
      {
        Logger2.log(TAG, "onPurchasesUpdated: The user already owns this item")
        if (billingClient != null) {
          val params = QueryPurchasesParams.newBuilder().setProductType("inapp").build()
          // The lambda runs later on the query's callback, after onPurchasesUpdated has already
          // posted false.
          billingClient?.queryPurchasesAsync(params) { _, list ->
            for (purchase in list) {
              if (purchase.products.contains("google.ntdtv.donation_10dollar")) {
                consumePurchase(purchase)
              }
            }
          }
        }
      }

      1 -> {
        Logger2.log(TAG, "onPurchasesUpdated: User canceled the purchase")
      }

      5 -> {
        Logger2.log(
          TAG,
          "onPurchasesUpdated: Developer error means that Google Play " +
              "does not recognize the configuration. If you are just getting started, " +
              "make sure you have configured the application correctly in the " +
              "Google Play Console. The SKU product ID must match and the APK you " +
              "are using must be signed with release keys."
        )
        billingFlowInProgress.postValue(false)
        // Returns after posting false itself, so the flag is not posted twice.
        return
      }

      else -> {}
    }
    // Clears the flag for success, cancellation and every code not named above.
    billingFlowInProgress.postValue(false)
  }

  /**
   * Updates the SKU states, consumes or acknowledges the purchases and publishes the purchase
   * list when it has changed.
   */
  fun processPurchases(purchasesList: List<Purchase>?) {
    val currentSubSkus: MutableSet<String> = HashSet()
    if (null == purchasesList) {
      Logger2.log(
        TAG,
        "processPurchases: with no purchases"
      )
    } else {
      Logger2.log(
        TAG,
        "processPurchases: ${purchasesList.size} purchase(s)"
      )
      // Each purchase first has its products checked against the state map, then is handled
      // according to its purchase state.
      for (purchase in purchasesList) {
        for (sku in purchase.products) {
          val skuStateLiveData = skuStateLiveDataBySku[sku]
          if (null == skuStateLiveData) {
            Logger2.log(
              TAG,
              "Unknown SKU $sku. Check to make sure SKU matches SKUS in the Play developer console."
            )
          } else {
            currentSubSkus.add(sku)
          }
        }
        // Go through all the purchases and grant the item based on the state of the purchase.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
          updateStatesForPurchase(purchase)
          // Consume only purchases made of consumable SKUs.
          var isConsumable = false
          for (sku in purchase.products) {
            if (consumableSkus.contains(sku)) {
              isConsumable = true
            } else {
              if (isConsumable) {
                Logger2.log(
                  TAG,
                  ("Purchase cannot contain a mixture of consumableand non-consumable items: "
                      + purchase.products)
                )
                isConsumable = false
                break
              }
            }
          }
          if (isConsumable) {
            consumePurchase(purchase)
            // Consumed purchases skip acknowledgement, since consumption is their final step.
            continue
          }
          // Make sure this purchase hasn't already been acknowledged.
          if (!purchase.isAcknowledged) {
            // Acknowledge the purchase.
            billingClient?.let { client ->
              val purchaseToken = purchase.purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")
              val acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
              // The result arrives in onAcknowledgePurchaseResponse, which moves the SKUs to the
              // acknowledged state.
              client.acknowledgePurchase(acknowledgeParams, PurchaseResultListener(purchase, this@BillingClientManager))
              // Both LiveData are posted each time a purchase needs acknowledging, without the
              // comparison below.
              purchasesLiveData.postValue(purchasesList)
              purchaseListLiveData.postValue(purchasesList)
            }
          } // else: Purchase was acknowledged, nothing to do.
        } else {
          updateStatesForPurchase(purchase)
        }
      }
    }
    // Check to see whether the purchase list has changed.
    val currentLDPurchaseList = purchaseListLiveData.value
    val unchanged: Boolean
    if (purchasesList != null && currentLDPurchaseList != null) {
      val currentTokens = ArrayList<String>()
      for (purchase in currentLDPurchaseList) {
        currentTokens.add(purchase.purchaseToken)
      }
      val newTokens = ArrayList<String>()
      for (purchase in purchasesList) {
        newTokens.add(purchase.purchaseToken)
      }
      // Sorting makes the comparison ignore order. Example: tokens [t2, t1] against stored [t1,
      // t2] count as unchanged.
      currentTokens.sort()
      newTokens.sort()
      unchanged = currentTokens == newTokens
    } else {
      // Null against a list counts as a change; two nulls count as unchanged.
      unchanged = purchasesList == null && currentLDPurchaseList == null
    }
    if (unchanged) {
      Logger2.log(
        TAG,
        "processPurchases: Purchase list has not changed"
      )
      return
    }
    Logger2.log(
      TAG,
      "processPurchases: Purchase list has changed"
    )
    // Posts only while purchasesLiveData holds no value. Once it has one, later lists reach
    // observers only through the acknowledgement branch above.
    if (null == purchasesLiveData.value) {
      Logger2.log(
        TAG,
        "AAA: go here purchases.postValue"
      )
      purchasesLiveData.postValue(purchasesList)
      purchaseListLiveData.postValue(purchasesList)
    }
  }

  /**
   * Updates the SKU states from the state of the given purchase.
   */
  private fun updateStatesForPurchase(purchase: Purchase) {
    // The state of each product is set from the purchase as a whole, so all products of one
    // purchase get the same state.
    for (sku in purchase.products) {
      val skuStateLiveData = skuStateLiveDataBySku[sku]
      if (null == skuStateLiveData) {
        // Unknown sku.
        Logger2.log(
          TAG,
          "Unknown SKU $sku. Check to make sure SKU matches SKUS in the Play developer console."
        )
        continue
      }
      when (purchase.purchaseState) {
        Purchase.PurchaseState.PURCHASED -> {
          // Since we acknowledge the purchase in the processPurchases method, we check for
          // the default value, "true", after acknowledging
          if (purchase.isAcknowledged) {
            skuStateLiveData.postValue(SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
          } else {
            skuStateLiveData.postValue(SkuState.SKU_STATE_PURCHASED)
          }
        }

        Purchase.PurchaseState.PENDING -> skuStateLiveData.postValue(SkuState.SKU_STATE_PENDING)

        // An unspecified state is published as unpurchased rather than left unchanged.
        Purchase.PurchaseState.UNSPECIFIED_STATE -> skuStateLiveData.postValue(SkuState.SKU_STATE_UNPURCHASED)

        else -> Logger2.log(
          TAG,
          "Purchase in unknown state: " + purchase.purchaseState
        )
      }
    }
  }

  /**
   * Updates the state of the given SKU.
   */
  fun updateSkuState(sku: String, skuState: SkuState) {
    // Called from PurchaseResultListener callbacks. postValue makes the update usable from any
    // thread.
    val skuStateLiveData = skuStateLiveDataBySku[sku]
    if (null == skuStateLiveData) {
      // Unknown sku.
      Logger2.log(
        TAG,
        "Unknown SKU $sku. Check to make sure SKU matches SKUS in the Play developer console."
      )
    } else {
      skuStateLiveData.postValue(skuState)
    }
  }

  companion object {
    private const val TAG = "BillingLifecycle"
    /**
     * 1000 × 60 × 60 = 3,600,000 ms, one hour of elapsedRealtime.
     */
    private const val SKU_DETAILS_REQUERY_TIME = 1000L * 60L * 60L
  }
}
