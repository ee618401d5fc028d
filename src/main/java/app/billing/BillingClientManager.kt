package app.billing

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.article.EventLiveData
import app.core.Registry
import app.flow2.PurchaseUpdateHandler
import app.logging.Logger2
import com.android.billingclient.api.Purchase
import com.google.android.gms.internal.play_billing.zzb
import com.google.common.collect.ImmutableList
import z2.j
import z2.m_2
import z2.n_2
import z2.p_2
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

class BillingClientManager(
  val context: Context
) : DefaultLifecycleObserver, j {

  /**
   * This is null until d() runs. consumePurchase, querySubscriptionDetails and launchBillingFlow2
   * do nothing or only log while it is null.
   */
  var billingClient: z2.b_2? = null

  // region Live Data
  val productLiveDataBySku = HashMap<String, EventLiveData<z2.i_2>>()

  /**
   * Purchase state values for each known SKU (see [updateSkuState]/[updateStatesForPurchase]).
   */
  val skuStateLiveDataBySku = HashMap<String, MutableLiveData<SkuState>>()

  val billingFlowInProgress = MutableLiveData<Boolean>()

  /**
   * Membership decides in processPurchases whether a purchase is consumed or acknowledged.
   */
  val consumableSkus = HashSet<String>()
  /**
   * Entries are added only by consumePurchase and removed only in
   * PurchaseResultListener.onConsumeResponse.
   */
  val pendingConsumptions = HashSet<Purchase>()
  val consumedPurchases = EventLiveData<MutableList<String>>(0)
  val purchasesLiveData = EventLiveData<List<Purchase>?>(0)
  val purchaseListLiveData = MutableLiveData<List<Purchase>?>()

  /**
   * Product details for all known skus.
   */
  val productDetailsLiveData = MutableLiveData<Map<String, z2.i_2>>()
  /**
   * Starts at -3,600,000 ms.
   */
  var lastProductQueryTime = -SKU_DETAILS_REQUERY_TIME

  val inAppSkus = ArrayList<String>()

  val subscriptionSkus = ArrayList<String>()
  val acknowledgedSkus = EventLiveData<List<String>>(0)

  // endregion Live Data

  init {
    // handlePurchasesUpdated matches this same literal when consuming owned items, so both strings
    // must stay equal.
    inAppSkus.add("google.ntdtv.donation_10dollar")
  }

  /**
   * This replaces any existing LiveData for the SKU. Observers of the previous instances stop
   * receiving updates.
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
    if (pendingConsumptions.contains(purchase)) {
      return
    }
    // The purchase is marked pending before the client and token checks. If billingClient is null,
    // the entry is never removed, so later calls for this purchase return at the check above.
    pendingConsumptions.add(purchase)
    val client = billingClient
    if (client != null) {
      val purchaseToken = purchase.c() ?: throw IllegalArgumentException("Purchase token must be set")
      val consumeParams = R3.e_2()
      consumeParams.a = purchaseToken
      val listener = PurchaseResultListener(this, purchase)
      if (!client.b()) {
        val result = p_2.j
        client.f.D(n_2.a(2, 4, result))
        // Both failure branches still go through onConsumeResponse, which clears the pending
        // entry.
        listener.onConsumeResponse(result)
      } else if (client.i(
          P4.a_2(client, consumeParams, listener, 7),
          30000L,
          w4.j(client, listener, consumeParams),
          client.f()
        ) == null
      ) {
        val result = client.h()
        client.f.D(n_2.a(25, 4, result))
        listener.onConsumeResponse(result)
      }
    }
  }

  /**
   * Queries the product details of the given subscription SKUs.
   */
  fun querySubscriptionDetails(skuList: ArrayList<String>) {
    // With no client, nothing is registered or queried.
    if (billingClient == null) {
      return
    }
    Logger2.l(
      TAG,
      "querySubscriptionProductDetails " + skuList.size
    )
    // Re-registering replaces the current LiveData for these SKUs before the query runs.
    registerSkus(skuList)
    val allProducts = ArrayList<z2.k_2>()
    for (sku in skuList) {
      val productBuilder = F6.s_2(19)
      productBuilder.b = sku
      productBuilder.c = "subs"
      // Every SKU in the list is queried as a subscription.
      allProducts.add(productBuilder.l())
    }
    val paramsBuilder = g0.a_2(24)
    paramsBuilder.q(allProducts)
    val params = j7.a_2(paramsBuilder)
    billingClient?.d(params, this)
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
    // checkNotNull throws IllegalStateException for a SKU that was never registered. Details are
    // null until onProductDetailsResponse publishes them.
    val productDetails = checkNotNull(productLiveDataBySku[toBuyProductId]).d() as z2.i_2?
    val billingClient = billingClient
    if (productDetails != null && billingClient != null) {
      // The upgrade list takes precedence: the in-app check runs only when no upgrade SKUs are
      // given.
      if (upgradeSkus.isNotEmpty()) {
        // If the user is buying/upgrading/downgrading based on a specific old SKU,
        // query for it here.
        Logger2.l(
          TAG,
          "launchBillingFlow() upgrade: %d ".format(
            Locale.US,
            upgradeSkus.size
          )
        )
        val queryParams = R3.e_2()
        queryParams.a = "subs"
        val params = queryParams.a()
        billingClient.e(
          params,
          PurchaseUpdateHandler(upgradeSkus, productDetails, billingClient, activity, this, 1)
        )
        return
      } else if (productDetails.a() != null) {
        // One-time in-app product
        Logger2.l(
          TAG,
          "launchBillingFlow() try Purchase InApp Product: %s ".format(
            Locale.US,
            toBuyProductId
          )
        )
        val productDetailsParams = F6.i_2(19, false)
        productDetailsParams.V(productDetails)
        val productDetailsParamsList =
          ImmutableList.v(productDetailsParams.t())
        val billingParamsBuilder = j2.t_2()
        val updateParams = E1.C_2(2)
        updateParams.b = true
        billingParamsBuilder.b = updateParams
        billingParamsBuilder.a_3 = ArrayList(productDetailsParamsList)
        val billingParams = billingParamsBuilder.e()
        val result = billingClient.c(activity, billingParams)
        if (result.a == 0) {
          // The flag is set only on response code 0. handlePurchasesUpdated clears it.
          billingFlowInProgress.j(true)
        } else {
          Logger2.l(
            TAG,
            "launchBillingFlow() try Purchase InApp Product: %s,  Billing failed: %s ".format(
              Locale.US,
              toBuyProductId,
              result.b
            )
          )
        }
        return
      } else {
        // No existing subscription, create a new one.
        val queryParams = R3.e_2()
        queryParams.a = "subs"
        val params = queryParams.a()
        billingClient.e(
          params,
          PurchaseUpdateHandler(toBuyProductId, productDetails, billingClient, activity, this)
        )
        return
      }
    }
    // This is reached only when details or the client are missing, because every branch above
    // returns.
    Logger2.r(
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
  override fun d(owner: LifecycleOwner) {
    Logger2.l(TAG, "ON_CREATE")
    billingClient = z2.b_2(context, this)
    if (!billingClient!!.b()) {
      Logger2.l(TAG, "BillingClient: Start connection...")
      val client = billingClient
      if (client != null) {
        if (client.b()) {
          zzb.zzj("BillingClient", "Service connection is valid. No need to re-initialize.")
          client.f.E(n_2.b(6))
          onSetupFinished(p_2.i)
        } else if (client.a == 1) {
          zzb.zzk("BillingClient", "Client is already in the process of connecting to billing service.")
          val result = p_2.d
          client.f.D(n_2.a(37, 6, result))
          onSetupFinished(result)
        } else if (client.a == 3) {
          zzb.zzk(
            "BillingClient",
            "Client was already closed and can't be reused. Please create another instance."
          )
          val result = p_2.j
          client.f.D(n_2.a(38, 6, result))
          onSetupFinished(result)
        } else {
          // Bind to the billing service of the Play Store.
          var errorCode = 1
          // State 1 is what the branch above rejects as "already connecting". Every bind failure
          // below resets it to 0.
          client.a = 1
          zzb.zzj("BillingClient", "Starting in-app billing setup.")
          client.h = m_2(client, this)
          val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
          intent.setPackage("com.android.vending")
          // Only the first resolved service is used, and only if it belongs to the Play Store
          // package.
          val services = client.e.packageManager.queryIntentServices(intent, 0)
          if (services != null && !services.isEmpty()) {
            val serviceInfo = services[0].serviceInfo
            if (serviceInfo != null) {
              val packageName = serviceInfo.packageName
              val name = serviceInfo.name
              if ("com.android.vending" == packageName && name != null) {
                val componentName = ComponentName(packageName, name)
                val serviceIntent = Intent(intent)
                serviceIntent.component = componentName
                serviceIntent.putExtra("playBillingLibraryVersion", client.b)
                if (client.e.bindService(serviceIntent, client.h, 1)) {
                  zzb.zzj("BillingClient", "Service was bonded successfully.")
                  registerSkus(inAppSkus)
                  registerSkus(subscriptionSkus)
                  billingFlowInProgress.m(false)
                  // Returns so the registration at the end of the method does not run a second
                  // time.
                  return
                }
                zzb.zzk("BillingClient", "Connection to Billing service is blocked.")
                errorCode = 39
              } else {
                zzb.zzk("BillingClient", "The device doesn't have valid Play Store.")
                errorCode = 40
              }
            }
          } else {
            // errorCode also stays 1 when the first matching service has no serviceInfo.
            errorCode = 41
          }
          client.a = 0
          zzb.zzj("BillingClient", "Billing service unavailable on device.")
          val result = p_2.c
          client.f.D(n_2.a(errorCode, 6, result))
          onSetupFinished(result)
        }
      }
    }
    // Non-bound paths reach here after onSetupFinished has already run, so SKUs are registered
    // after the setup result.
    registerSkus(inAppSkus)
    registerSkus(subscriptionSkus)
    billingFlowInProgress.m(false)
  }

  override fun c(owner: LifecycleOwner) {
  }

  override fun f(owner: LifecycleOwner) {
  }

  override fun onStart(owner: LifecycleOwner) {
  }

  override fun onStop(owner: LifecycleOwner) {
  }

  /**
   * The result code is ignored and the list is processed as given.
   */
  override fun g(billingResult: z2.d_2, list: List<Purchase>) {
    processPurchases(list)
  }

  override fun onDestroy(owner: LifecycleOwner) {
    Logger2.l(TAG, "ON_DESTROY")
    val client = billingClient
    // Only a ready client is closed. A client that is still connecting is left as it is.
    if (client != null && client.b()) {
      Logger2.l(TAG, "BillingClient can only be used once -- closing connection")
      // BillingClient can only be used once.
      // After closing the connection, a new BillingClient must be created.
      val closingClient = billingClient
      if (closingClient != null) {
        closingClient.f.E(n_2.b(12))
        try {
          if (closingClient.d != null) {
            val receivers = closingClient.d
            val receiverContext = receivers.b as Context
            (receivers.e as z2.s_2).b(receiverContext)
            (receivers.f as z2.s_2).b(receiverContext)
          }
          if (closingClient.h != null) {
            val connection = closingClient.h
            // The connection fields are changed under the lock on connection.a, before the service
            // is unbound.
            synchronized(connection.a) {
              connection.c = null
              connection.b = true
            }
          }
          if (closingClient.h != null && closingClient.g != null) {
            zzb.zzj("BillingClient", "Unbinding from service.")
            closingClient.e.unbindService(closingClient.h)
            closingClient.h = null
          }
          closingClient.g = null
          val executor = closingClient.u
          if (executor != null) {
            // shutdownNow interrupts running tasks and drops queued ones.
            executor.shutdownNow()
            closingClient.u = null
          }
        } catch (e: Exception) {
          zzb.zzl("BillingClient", "There was an exception while ending connection!", e)
        } finally {
          // The state ends as 3 even if teardown throws, so the closed branch in d() rejects any
          // later reuse of this client.
          closingClient.a = 3
        }
      }
    }
  }

  /**
   * Called when the billing setup finished; queries pending subscription details and the
   * current subscription purchases.
   */
  fun onSetupFinished(billingResult: z2.d_2) {
    val responseCode = billingResult.a
    val debugMessage = billingResult.b
    Logger2.l(TAG, "onBillingSetupFinished: $responseCode $debugMessage")
    if (responseCode == 0) {
      // Pending subscription SKUs are queried only after a successful setup.
      if (Registry.pending.isNotEmpty()) {
        querySubscriptionDetails(Registry.pending)
      }
      billingClient?.let {
        // A client that is not ready is only logged; the query is still issued.
        if (!it.b()) {
          Logger2.l(TAG, "queryPurchases: BillingClient is not ready")
        }
        Logger2.l(TAG, "queryPurchases: SUBS")
        val queryParams = R3.e_2()
        queryParams.a = "subs"
        it.e(queryParams.a(), this)
      }
    }
  }

  /**
   * Receives the product details and publishes them for each known SKU.
   */
  fun onProductDetailsResponse(billingResult: z2.d_2, productDetailsList: ArrayList<z2.i_2>) {
    val responseCode = billingResult.a
    val debugMessage = billingResult.b
    Logger2.l(TAG, "onProductDetailsResponse: retCode: $responseCode $debugMessage")
    // Get the LiveData for product details
    val liveDataList = productDetailsLiveData
    when (responseCode) {
      0 -> {
        val skuDetailsResult: MutableMap<String, z2.i_2> =
          HashMap()
        for (skuDetails in productDetailsList) {
          val sku = skuDetails.c
          val productLiveData = productLiveDataBySku[sku]
          productLiveData?.j(skuDetails) ?: run {
            Logger2.l(
              TAG,
              "Unknown sku: $sku"
            )
          }
          // Products with unregistered SKUs are still put into the published map.
          skuDetailsResult[sku] = skuDetails
        }
        liveDataList.j(skuDetailsResult)
        Logger2.l(
          TAG,
          "onProductDetailsResponse: count " + skuDetailsResult.size
        )
      }

      // Code 2 clears previously published details. Other error codes keep the last map.
      2 -> {
        liveDataList.j(emptyMap())
      }

      -1, 1, 4, 5, 6 -> {
        Logger2.l(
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
    // 0 stores the current elapsed time. Any other code restores the initial value of minus one
    // hour.
    lastProductQueryTime =
      if (responseCode == 0) SystemClock.elapsedRealtime() else -SKU_DETAILS_REQUERY_TIME
  }

  /**
   * Handles the result of a purchase update.
   */
  fun handlePurchasesUpdated(billingResult: z2.d_2, purchases: List<Purchase>?) {
    val responseCode = billingResult.a
    val debugMessage = billingResult.b
    Logger2.l(TAG, "onPurchasesUpdated: $responseCode $debugMessage")
    when (responseCode) {
      0 -> {
        // Null is passed through as it is, because processPurchases treats null differently from
        // an empty list.
        if (purchases == null) {
          Logger2.l(TAG, "onPurchasesUpdated: null purchase list")
          processPurchases(null)
        } else {
          processPurchases(purchases)
        }
      }

      3, 7 ->   // The user already owns this item and can confirm it through
        // their purchase list.
      {
        Logger2.l(TAG, "onPurchasesUpdated: The user already owns this item")
        if (billingClient != null) {
          val queryParams = R3.e_2()
          queryParams.a = "inapp"
          val params = queryParams.a()
          // The result code of this query is ignored. Every owned purchase containing the donation
          // SKU is consumed, whatever its state.
          billingClient?.e(params) { _, list ->
            for (purchase in list) {
              if (purchase.d().contains("google.ntdtv.donation_10dollar")) {
                consumePurchase(purchase)
              }
            }
          }
        }
      }

      1 -> {
        Logger2.l(TAG, "onPurchasesUpdated: User canceled the purchase")
      }

      5 -> {
        Logger2.l(
          TAG,
          "onPurchasesUpdated: Developer error means that Google Play " +
              "does not recognize the configuration. If you are just getting started, " +
              "make sure you have configured the application correctly in the " +
              "Google Play Console. The SKU product ID must match and the APK you " +
              "are using must be signed with release keys."
        )
        // Every handled code ends with billingFlowInProgress false.
        billingFlowInProgress.j(false)
        return
      }

      else -> {}
    }
    billingFlowInProgress.j(false)
  }

  /**
   * Updates the SKU states, consumes or acknowledges the purchases and publishes the purchase
   * list when it has changed.
   */
  fun processPurchases(purchasesList: List<Purchase>?) {
    val currentSubSkus: MutableSet<String> = HashSet()
    if (null == purchasesList) {
      Logger2.l(
        TAG,
        "processPurchases: with no purchases"
      )
    } else {
      Logger2.l(
        TAG,
        "processPurchases: ${purchasesList.size} purchase(s)"
      )
      for (purchase in purchasesList) {
        for (sku in purchase.d()) {
          val skuStateLiveData = skuStateLiveDataBySku[sku]
          if (null == skuStateLiveData) {
            Logger2.l(
              TAG,
              "Unknown SKU $sku. Check to make sure SKU matches SKUS in the Play developer console."
            )
          } else {
            currentSubSkus.add(sku)
          }
        }
        // Go through all the purchases and grant the item based on the state of the purchase.
        if (purchase.a() == Purchase.PurchaseState.PURCHASED) {
          // The SKU state is set before consumption or acknowledgement, so consumable SKUs pass
          // through PURCHASED first.
          updateStatesForPurchase(purchase)
          // Consume only purchases made of consumable SKUs.
          var isConsumable = false
          // A purchase is consumed only if no non-consumable SKU follows a consumable one. For
          // example, skus [c, n] with only c consumable hits the break and is acknowledged
          // instead.
          for (sku in purchase.d()) {
            if (consumableSkus.contains(sku)) {
              isConsumable = true
            } else {
              if (isConsumable) {
                Logger2.l(
                  TAG,
                  ("Purchase cannot contain a mixture of consumableand non-consumable items: "
                      + purchase.d())
                )
                isConsumable = false
                break
              }
            }
          }
          if (isConsumable) {
            consumePurchase(purchase)
            // Consumable purchases skip the acknowledgement below.
            continue
          }
          // Make sure this purchase hasn't already been acknowledged.
          if (!purchase.c.optBoolean("acknowledged", true)) {
            // Acknowledge the purchase.
            billingClient?.let { client ->
              val purchaseToken = purchase.c() ?: throw IllegalArgumentException("Purchase token must be set")
              val acknowledgeParams = Q3.I_2()
              acknowledgeParams.a = purchaseToken
              client.a(acknowledgeParams, PurchaseResultListener(purchase, this@BillingClientManager))
              // The full list is published once for each unacknowledged purchase. This happens
              // before the change check below reads purchaseListLiveData.
              purchasesLiveData.j(purchasesList)
              purchaseListLiveData.j(purchasesList)
            }
          } // else: Purchase was acknowledged, nothing to do.
        } else {
          updateStatesForPurchase(purchase)
        }
      }
    }
    // Check to see whether the purchase list has changed.
    val currentLDPurchaseList = purchaseListLiveData.d()
    val unchanged: Boolean
    // Tokens are compared as sorted lists, so order is ignored but duplicates count. For example,
    // [b, a] against [a, b] is unchanged, while [a] against [a, a] is changed.
    if (purchasesList != null && currentLDPurchaseList != null) {
      val currentTokens = ArrayList<String>()
      for (purchase in currentLDPurchaseList) {
        currentTokens.add(purchase.c())
      }
      val newTokens = ArrayList<String>()
      for (purchase in purchasesList) {
        newTokens.add(purchase.c())
      }
      currentTokens.sort()
      newTokens.sort()
      unchanged = currentTokens == newTokens
    } else {
      // A null list equals only a null list. An empty list against null counts as changed.
      unchanged = purchasesList == null && currentLDPurchaseList == null
    }
    if (unchanged) {
      Logger2.l(
        TAG,
        "processPurchases: Purchase list has not changed"
      )
      return
    }
    Logger2.l(
      TAG,
      "processPurchases: Purchase list has changed"
    )
    // The list is posted here only while purchasesLiveData holds null.
    if (null == purchasesLiveData.d()) {
      Logger2.l(
        TAG,
        "AAA: go here purchases.postValue"
      )
      purchasesLiveData.j(purchasesList)
      purchaseListLiveData.j(purchasesList)
    }
  }

  /**
   * Updates the SKU states from the state of the given purchase.
   */
  private fun updateStatesForPurchase(purchase: Purchase) {
    for (sku in purchase.d()) {
      val skuStateLiveData = skuStateLiveDataBySku[sku]
      if (null == skuStateLiveData) {
        // Unknown sku.
        Logger2.l(
          TAG,
          "Unknown SKU $sku. Check to make sure SKU matches SKUS in the Play developer console."
        )
        continue
      }
      when (purchase.a()) {
        Purchase.PurchaseState.PURCHASED -> {
          // Since we acknowledge the purchase in the processPurchases method, we check for
          // the default value, "true", after acknowledging
          if (purchase.c.optBoolean("acknowledged", true)) {
            skuStateLiveData.j(SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
          } else {
            skuStateLiveData.j(SkuState.SKU_STATE_PURCHASED)
          }
        }

        Purchase.PurchaseState.PENDING -> skuStateLiveData.j(SkuState.SKU_STATE_PENDING)

        // An unspecified state is shown as unpurchased.
        Purchase.PurchaseState.UNSPECIFIED_STATE -> skuStateLiveData.j(SkuState.SKU_STATE_UNPURCHASED)

        else -> Logger2.l(
          TAG,
          "Purchase in unknown state: " + purchase.a()
        )
      }
    }
  }

  /**
   * Updates the state of the given SKU.
   */
  fun updateSkuState(sku: String, skuState: SkuState) {
    // Unregistered SKUs are logged and ignored.
    val skuStateLiveData = skuStateLiveDataBySku[sku]
    if (null == skuStateLiveData) {
      // Unknown sku.
      Logger2.l(
        TAG,
        "Unknown SKU $sku. Check to make sure SKU matches SKUS in the Play developer console."
      )
    } else {
      skuStateLiveData.j(skuState)
    }
  }

  companion object {
    private const val TAG = "BillingLifecycle"
    /**
     * 1000 * 60 * 60 = 3,600,000 ms, which is one hour.
     */
    private const val SKU_DETAILS_REQUERY_TIME = 1000L * 60L * 60L
  }
}
