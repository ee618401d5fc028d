/*
 * Wraps a Play billing client tied to a lifecycle owner: ON_CREATE builds a fresh client, starts
 * its connection and registers per-SKU state and detail holders, and ON_DESTROY closes the client.
 * When setup reports code 0, offer SKUs from AppGlobals are registered and queried as
 * subscriptions, and current subscription purchases are read. Detail and purchase replies arrive
 * through the overridden g and h methods. These update the per-SKU holders and the map and list
 * holders, and start acknowledgement or consumption. Callers start purchases with
 * launchPurchaseFlow, which needs the SKU's details to have arrived first.
 */
package com.lorlevex.news.billing;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.e0_2;
import androidx.lifecycle.g0_2;
import androidx.lifecycle.p_2;
import androidx.lifecycle.u_2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;

import com.lorlevex.news.AppGlobals;

import h2.d_2;
import h2.g_2;
import h2.h_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import livedata.LiveEvent;
import logging.Logger;

public class BillingClientLifecycle
        implements u_2, g_2, h2.c_2, h_2 {

  private final Context context;
  /**
   * Per-SKU detail holders, filled by g. A SKU gets one only after initSkuLiveData has run for it,
   * and registering the SKU again replaces the holder, so observers of the old one get no further
   * updates.
   */
  private final Map<String, e0_2<SkuDetails>> skuDetailsLiveDatas = new HashMap<>();
  /**
   * Per-SKU state holders, written from purchase states by updateSkuStates and by the acknowledge
   * and consume callbacks; SKUs missing here are only logged as unknown.
   */
  private final Map<String, e0_2<SkuState>> skuStateLiveDatas = new HashMap<>();
  /**
   * Gets true when a launch returns code 0 and false at the end of every purchases-updated
   * callback, so true marks a launched flow, not a finished payment.
   */
  private final e0_2<Boolean> donationSucceeded = new e0_2<>();
  /**
   * SKUs of products that are consumed once purchased.
   */
  private final Set<String> consumableSkus = new HashSet<>();
  /**
   * Purchases with a consume request in flight: consumePurchase adds them and onConsumeResponse
   * removes them on any result, so a failed consume can be requested again.
   */
  private final Set<Purchase> pendingConsumptions = new HashSet<>();
  /**
   * Receives the SKU lists of successfully consumed purchases; exposed as LiveData by
   * getEntitlements.
   */
  private final LiveEvent<List<String>> entitlements = new LiveEvent<>();
  /**
   * This and purchasesLiveData get the same lists in processPurchases; isSamePurchaseList compares
   * only against purchasesLiveData.
   */
  public LiveEvent<List<Purchase>> purchases;
  public e0_2<List<Purchase>> purchasesLiveData;
  /**
   * Map from SKU id to details from the latest successful query, including SKUs with no per-SKU
   * holder; an empty map when the reply list was null.
   */
  public e0_2<Map<String, SkuDetails>> skuDetailsResult;
  private a_2 billingClient;
  // Time of the last successful sku details query.
  private long lastSkuQueryTime = -14400000L;
  private final List<String> inAppSkus = new ArrayList<>();
  private final List<String> subsSkus = new ArrayList<>();
  private final e0_2<List<String>> consumedSkus = new LiveEvent<>();

  /**
   * @param context the context used to create the billing client
   */
  public BillingClientLifecycle(Context context) {
    purchases = new LiveEvent<List<Purchase>>();
    purchasesLiveData = new e0_2<List<Purchase>>();
    skuDetailsResult = new e0_2<Map<String, SkuDetails>>();
    this.context = context;
    // The one in-app SKU registered from the start: initialize gives it holders, and h consumes it
    // when the item is already owned.
    this.inAppSkus.add("google.ntdtv.donation_10dollar");
  }

  // Signatures are not verified; every purchase is accepted.
  private boolean isSignatureValid(Purchase purchase) {
    return true;
  }

  private void onPurchaseAcknowledged(Purchase purchase, e_2 billingResult) {
    // Code 0 is the success result throughout this class; on any other code the SKU states stay as
    // they were.
    if (billingResult.b() == 0) {
      for (String sku : purchase.f()) {
        setSkuState(sku, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
      }
      consumedSkus.m(purchase.f());
    }
  }

  private void launchUpgradeFlow(String[] oldSkus, SkuDetails sku, Activity activity, e_2 billingResult, List purchases) {
    // Collects each held purchase containing any old SKU, once even if several match. For example,
    // old [a] with purchases P1[a] and P2[b] gives [P1]. A failed query leaves the list empty.
    List<Purchase> savePurchases = new LinkedList<>();
    if (billingResult.b() != 0) {
      Logger.log("BillingLifecycle", "AAAAAAAAA DONATION Problem getting purchases: " + billingResult.a());

    } else if (purchases != null) {

      for (Purchase purchase : (List<Purchase>) purchases) {
        for (String oldSku : oldSkus) {
          for (String purchasedSku : purchase.f()) {
            if (purchasedSku.equals(oldSku) && !savePurchases.contains(purchase)) {
              savePurchases.add(purchase);
            }
          }
        }
      }
    }
    // Build the billing flow params for the selected sku.
    com.android.billingclient.api.c_2.a_2 skuAndKarateStudio = com.android.billingclient.api.c_2.b();
    skuAndKarateStudio.b(sku);

    // Only exactly one match launches the flow, carrying that purchase's d() value into the update
    // params; zero matches launch nothing, and two or more are only logged.
    switch (savePurchases.size()) {
      case 1:

        Purchase purchase = savePurchases.get(0);
        skuAndKarateStudio.c(com.android.billingclient.api.c_2.b_2.a().b(savePurchases.get(0).d()).a());
        com.android.billingclient.api.c_2 billingFlowParams = skuAndKarateStudio
                .a();
        e_2 responseCode =
                this.billingClient.e(activity, billingFlowParams);
        if (responseCode.b() == 0) {
          donationSucceeded.m(true);
        } else {
          Logger.log("BillingLifecycle", "AAAAAAAAA DONATION Billing failed: + " + responseCode.a());
        }

        break;
      case 0:

        break;
      default:
        Logger.log("BillingLifecycle", savePurchases.size() + " AAAAAAA subscriptions subscribed to. Upgrade not possible.");
    }
  }

  /**
   * For each purchase, SKUs without a state holder are logged. Purchases in state 1 (purchased,
   * per updateSkuStates) are then consumed if consumable, or acknowledged if not yet acknowledged.
   * Other states only update SKU states. Afterwards the list is published only if it differs from
   * the last one and purchases has no value yet.
   */
  private void processPurchases(List<Purchase> purchasesList) {
    Set<String> currentSkus = new HashSet<>();
    if (purchasesList != null) {
      Logger.log("BillingLifecycle", "processPurchases: " + purchasesList.size() + " purchase(s)");
    }
    if (purchasesList != null) {
      for (Purchase purchase : purchasesList) {
        for (String sku : purchase.f()) {
          e0_2<SkuState> skuStateLiveData = skuStateLiveDatas.get(sku);
          if (null == skuStateLiveData) {
            Logger.log("BillingLifecycle",
                    "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS" +
                            " in the Play developer console.");
          } else {
            currentSkus.add(sku);
          }
        }
        if (purchase.b() == 1) {
          if (!isSignatureValid(purchase)) {
            Logger.log("BillingLifecycle",
                    "Invalid signature on purchase. Check to make sure your " +
                            "public key is correct.");
            continue;
          }
          updateSkuStates(purchase);
          // Determine whether the purchase holds consumable skus.
          List<String> skus = purchase.f();
          boolean isConsumable = false;
          for (String sku : skus) {
            if (consumableSkus.contains(sku)) {
              isConsumable = true;
              continue;
            } else {
              if (isConsumable) {
                isConsumable = false;
                Logger.log("BillingLifecycle",
                        "Purchase cannot contain a mixture of consumable" +
                                "and non-consumable items: " + purchase.f());
                break;
              }
            }
          }
          if (isConsumable) {
            consumePurchase(purchase);
          } else if (!purchase.g()) {
            // Acknowledges with the purchase's d() value as token; the result arrives later in
            // onPurchaseAcknowledged, while the list is published right away, once per such
            // purchase.
            h2.a_2 acknolegePurchaseParams = h2.a_2.b().b(purchase.d()).a();
            billingClient.a(acknolegePurchaseParams, billingResult -> this.onPurchaseAcknowledged(purchase,
                    billingResult));
            this.purchases.m(purchasesList);
            this.purchasesLiveData.m(purchasesList);
          }
        } else {
          updateSkuStates(purchase);
        }

      }

    } else {
      Logger.log("BillingLifecycle", "processPurchases: with no purchases");
    }

    // Example: a last list with ids [t2, t1] and a new one with [t1, t2] sort to equal lists, so
    // nothing more happens; null against null also counts as the same.
    if (isSamePurchaseList(purchasesList)) {
      Logger.log("BillingLifecycle", "processPurchases: Purchase list has not changed");
      return;
    }
    Logger.log("BillingLifecycle", "processPurchases: Purchase list has changed");
    // Publishes only when purchases.f() is null, so once a value exists a changed list does not
    // reach the holders here.
    if (null == this.purchases.f()) {
      Logger.log("BillingLifecycle", "AAA: go here purchases.postValue");
      this.purchases.m(purchasesList);
      this.purchasesLiveData.m(purchasesList);
    }

  }

  /**
   * Query Google Play Billing for all SkuDetails.
   */
  private void queryAllSkuDetails() {
    Logger.log("BillingLifecycle", "AAA go here querySkuDetailsAsync");
    // Sends one query per product type whose SKU list is non-empty; each reply comes back through
    // g.
    if (inAppSkus != null && !inAppSkus.isEmpty()) {
      f_2 skuDetailsParams =
              f_2.c().c("inapp").b(inAppSkus).a();
      billingClient.i(skuDetailsParams, this);
    }
    if (subsSkus != null && !subsSkus.isEmpty()) {
      f_2 skuDetailsParams =
              f_2.c().c("subs").b(subsSkus).a();
      billingClient.i(skuDetailsParams, this);
    }

  }

  /**
   * Unregistered SKUs are logged and skipped.
   */
  private void setSkuState(String sku, SkuState skuState) {
    e0_2<SkuState> skuStateLiveData = skuStateLiveDatas.get(sku);
    if (null == skuStateLiveData) {
      Logger.log("BillingLifecycle",
              "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS" +
                      " in the Play developer console.");
    } else {
      skuStateLiveData.m(skuState);
    }
  }

  private void updateSkuStates(Purchase purchase) {
    List<String> skus = purchase.f();
    for (String sku : skus) {
      e0_2<SkuState> skuStateLiveData = skuStateLiveDatas.get(sku);
      if (null == skuStateLiveData) {
        Logger.log("BillingLifecycle",
                "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS" +
                        " in the Play developer console.");
      } else {
        // Maps the purchase state: 2 to pending, 0 to unpurchased, and 1 to purchased, or to
        // purchased and acknowledged when g() is true. Any other value is only logged.
        switch (purchase.b()) {
          case 2:
            skuStateLiveData.m(SkuState.SKU_STATE_PENDING);
            break;
          case 0:
            skuStateLiveData.m(SkuState.SKU_STATE_UNPURCHASED);
            break;
          case 1:
            if (purchase.g()) {
              skuStateLiveData.m(SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
            } else {
              skuStateLiveData.m(SkuState.SKU_STATE_PURCHASED);
            }
            break;
          default:
            Logger.log("BillingLifecycle",
                    "Purchase in unknown state: " + purchase.b());
        }
      }
    }
  }

  private void initSkuLiveData(List<String> skusList) {

    // HashMap.put replaces holders for a SKU seen before, so a repeat query hands out new objects
    // and drops any earlier state for it.
    for (String sku : skusList) {
      e0_2<SkuState> skuStateLiveData = new e0_2<>();
      skuStateLiveDatas.put(sku, skuStateLiveData);
      e0_2<SkuDetails> skuDetailsLiveData = new e0_2<SkuDetails>() {
        @Override
        protected void k() {
          lastSkuQueryTime = SystemClock.elapsedRealtime();
          Logger.log("BillingLifecycle", "Skus not fresh, requerying");
          queryAllSkuDetails();
        }
      };
      skuDetailsLiveDatas.put(sku, skuDetailsLiveData);
    }
  }

  private void consumePurchase(Purchase purchase) {
    // weak check to make sure we're not already consuming the sku.
    if (pendingConsumptions.contains(purchase)) {
      return;
    }
    pendingConsumptions.add(purchase);
    // The consume result and its token return in onConsumeResponse.
    billingClient.b(d_2.b()
                    .b(purchase.d())
                    .a(),
            (billingResult, outToken) -> onConsumeResponse(purchase, billingResult, outToken));
  }

  /**
   * Called from create after the connection is started; registers holders for the fixed SKU lists
   * and passes false to p on donationSucceeded.
   */
  private void initialize() {
    // Initialize the LiveData objects for the SKU details
    initSkuLiveData(inAppSkus);
    initSkuLiveData(subsSkus);
    donationSucceeded.p(false);
  }

  /**
   * Compares sorted d() ids, ignoring order and purchase state; null matches only null.
   */
  private boolean isSamePurchaseList(List<Purchase> purchasesList) {
    List<Purchase> currentPurchases = purchasesLiveData.f();
    if (purchasesList == null || currentPurchases == null) {
      return purchasesList == null && currentPurchases == null;
    }

    List<String> purcheseIds = new ArrayList<>();
    for (Purchase purchase : currentPurchases) {
      purcheseIds.add(purchase.d());
    }

    List<String> newPurcheseIds = new ArrayList<>();
    for (Purchase purchase : purchasesList) {
      newPurcheseIds.add(purchase.d());
    }

    Collections.sort(purcheseIds);
    Collections.sort(newPurcheseIds);

    return purcheseIds.equals(newPurcheseIds);
  }

  private void onDonationAcknowledged(String sku, e_2 billingResult) {
    Logger.log("BillingLifecycle", "AAAAAAAA acknowledgePurchase, donation acknowledgePurchase status: " + billingResult.b());
    if (billingResult.b() == 0) {
      setSkuState(sku, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
    }
  }

  /**
   * Consumes the queried purchase that matches the given SKU.
   */
  private void onInAppPurchasesQueried(String consumeSku, e_2 billingResult,
                                       List purchases) {
    // The first matching purchase is consumed and ends the scan, and each non-matching purchase
    // before it logs one not-found line. A non-zero code logs once per purchase, and an empty list
    // does nothing.
    for (Purchase p : (List<Purchase>) purchases) {
      if (billingResult.b() != 0) {
        Logger.log("BillingLifecycle", "Problem getting purchases: " + billingResult.a());
      } else {
        // If the purchase found matches the SKU passed in, then consume it.
        for (String purchasedSku : p.f()) {
          if (purchasedSku.equals(consumeSku)) {
            consumePurchase(p); // Consume the purchase.
            return; // Done!
          }
        }
      }
      // This purchase does not match the sku.
      Logger.log("BillingLifecycle", "Unable to consume SKU: " + consumeSku + " Sku not found.");
    }
  }

  private void onConsumeResponse(Purchase purchase, e_2 billingResult,
                                 String purchaseToken) {
    // Removed before the result is checked, so a failed consume can be requested again.
    pendingConsumptions.remove(purchase);
    if (billingResult.b() == 0) {
      Logger.log("BillingLifecycle", "Consumption successful. Delivering entitlement.");
      // On success the SKUs go to entitlements and consumedSkus, and each SKU's state returns to
      // unpurchased.
      entitlements.m(purchase.f());

      for (String orderId : purchase.f()) {
        setSkuState(orderId, SkuState.SKU_STATE_UNPURCHASED);
      }
      consumedSkus.m(purchase.f());
    } else {
      Logger.log("BillingLifecycle", "Error while consuming: " + billingResult.a());
    }
    Logger.log("BillingLifecycle", "End consumption flow.");
  }

  /**
   * Start a purchase or subscription replace flow
   */
  public void launchPurchaseFlow(Activity activity, String skuId,
                                 String... oldSkuIds) {
    // skuId must have been registered through initSkuLiveData, or get returns null and the call
    // throws; if its details have not arrived yet, nothing is launched.
    SkuDetails sku = skuDetailsLiveDatas.get(skuId).f();
    if (null != sku) {
      // Handle the case where the user upgrades/downgrades the subscription
      // plan.
      if (oldSkuIds != null && oldSkuIds.length > 0) {
        // Replacing a subscription first reads the held subscription purchases; launchUpgradeFlow
        // then matches them against oldSkuIds.
        billingClient.h("subs",
                (billingResult, purchases) -> launchUpgradeFlow(oldSkuIds, sku, activity, billingResult, purchases));
      } else {
        com.android.billingclient.api.c_2.a_2 purchaseParamsBuilder = com.android.billingclient.api.c_2
                .b();
        purchaseParamsBuilder.b(sku);
        e_2 responseCode =
                billingClient.e(activity, purchaseParamsBuilder.a());
        if (responseCode.b() == 0) {
          donationSucceeded.m(true);
        } else {
          Logger.log("BillingLifecycle", "AAAAAAAAAA donation Billing failed: + " + responseCode.a());
        }

      }
    }
  }

  public final LiveData<List<String>> getEntitlements() {
    return entitlements;
  }

  /**
   * Registers the given in-app product SKUs and queries their details.
   */
  public void queryInAppSkus(ArrayList<String> skusList) {

    Logger.log("BillingLifecycle", "queryInAppSkuDetails");
    // Holders are registered before the query so that g finds them when the reply arrives.
    initSkuLiveData(skusList);
    f_2 params =
            f_2.c().c("inapp").b(skusList).a();
    Logger.log("BillingLifecycle", "queryInAppSkuDetails");
    billingClient.i(params, this);

  }

  /**
   * Query Google Play Billing for the user's subscription purchases.
   */
  public void queryPurchases() {
    // A client that is not ready is only logged; the synchronous read below still runs.
    if (!billingClient.d()) {
      Logger.log("BillingLifecycle", "queryPurchases: BillingClient is not ready");
    }
    Logger.log("BillingLifecycle", "queryPurchases: SUBS");
    // Only subscription purchases are read; a null result and a null list both reach
    // processPurchases as null.
    Purchase.a_2 result = billingClient.g("subs");

    if (null == result) {
      Logger.log("BillingLifecycle", "queryPurchases: null purchase result");
      processPurchases(null);
    } else {
      if (null == result.b()) {
        Logger.log("BillingLifecycle", "queryPurchases: null purchase list");
        processPurchases(null);
      } else {
        processPurchases(result.b());
      }
    }


  }

  /**
   * Registers the given subscription product SKUs and queries their details.
   */
  public void querySubsSkus(ArrayList<String> skusList) {

    Logger.log("BillingLifecycle", "querySkuDetails");
    initSkuLiveData(skusList);
    f_2 params =
            f_2.c().c("subs").b(skusList).a();
    Logger.log("BillingLifecycle", "querySkuDetailsAsync");
    billingClient.i(params, this);
  }


  @Override
  public void c(e_2 billingResult) {
    int responseCode = billingResult.b();
    String debugMessage = billingResult.a();
    Logger.log("BillingLifecycle", "onBillingSetupFinished: " + responseCode + " " + debugMessage);
    // Only on code 0: offer SKUs, if there are any, are registered as subscriptions and queried,
    // and then purchases are read.
    if (responseCode == 0) {
      // The billing client is ready. You can query product details here.
      if (!AppGlobals.OfferCache.skus.isEmpty()) {
        querySubsSkus(AppGlobals.OfferCache.skus);
      }
      queryPurchases();
    }
  }


  @g0_2(p_2.b_2.ON_CREATE)
  public void create() {
    Logger.log("BillingLifecycle", "ON_CREATE");
    // Create a new BillingClient in onCreate().
    // Since the BillingClient can only be used once, we need to create a new instance
    // after ending the previous connection to the Google Play Store in onDestroy().
    billingClient = a_2.f(context).c(this).b().a();
    if (!billingClient.d()) {
      Logger.log("BillingLifecycle", "BillingClient: Start connection...");
      billingClient.j(this);
    }
    initialize();

  }

  @Override
  public void d() {
    Logger.log("BillingLifecycle", "onBillingServiceDisconnected");
  }

  /**
   * End the BillingClient connection on onDestroy().
   */
  @g0_2(p_2.b_2.ON_DESTROY)
  public void destroy() {
    Logger.log("BillingLifecycle", "ON_DESTROY");
    // Closes only a client whose d() is true; the next ON_CREATE builds a new one.
    if (billingClient.d()) {
      Logger.log("BillingLifecycle",
              "BillingClient can only be used once -- closing connection");
      billingClient.c();
    }
  }

  /**
   * Receives the result of a sku details query.
   * <p>
   * Store the SkuDetails and post them in the {@link #skuDetailsLiveDatas}. This allows other
   * parts of the app to use the {@link SkuDetails} to show SKU information and make purchases.
   */
  @Override
  public void g(e_2 billingResult, List<SkuDetails> skuDetailsList) {
    if (null == billingResult) {
      Log.wtf("BillingLifecycle", "onSkuDetailsResponse: null BillingResult");
      return;
    }

    // Codes -1, 1 and 2 to 6 are only logged, unknown codes go to Log.wtf, and only 0 stores
    // details.
    int responseCode = billingResult.b();
    String debugMessage = billingResult.a();
    switch (responseCode) {
      case -1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        Logger.log("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        break;
      case 0:
        Logger.log("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        if (skuDetailsList == null) {
          Logger.log("BillingLifecycle", "onSkuDetailsResponse: null SkuDetails list");
          skuDetailsResult.m(Collections.emptyMap());
        } else {
          Map<String, SkuDetails> newSkuDetailsResult = new HashMap<>();
          for (SkuDetails skuDetails : skuDetailsList) {
            // Details for SKUs without a holder are still added to the whole map.
            String sku = skuDetails.h();
            e0_2<SkuDetails> skuDetailsLiveData = skuDetailsLiveDatas.get(sku);
            if (null != skuDetailsLiveData) {
              skuDetailsLiveData.m(skuDetails);
            } else {
              Logger.log("BillingLifecycle", "Unknown sku: " + sku);
            }
            newSkuDetailsResult.put(sku, skuDetails);
          }
          skuDetailsResult.m(newSkuDetailsResult);
          Logger.log("BillingLifecycle", "onSkuDetailsResponse: count " + newSkuDetailsResult.size());
        }

        break;
      case 1:
        Logger.log("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        break;
      default:
        Log.wtf("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
    }
    // Stamps the time after a successful reply; any other code resets it to the starting value.
    if (responseCode == 0) {
      lastSkuQueryTime = SystemClock.elapsedRealtime();
    } else {
      lastSkuQueryTime = -14400000L;
    }

  }


  @Override
  public void h(e_2 billingResult, List<Purchase> list) {
    if (null == billingResult) {
      Log.wtf("BillingLifecycle", "onPurchasesUpdated: null BillingResult");
      return;
    }

    int responseCode = billingResult.b();
    String debugMessage = billingResult.a();
    Logger.log("BillingLifecycle", "onPurchasesUpdated: $responseCode $debugMessage");
    // Code 0 processes the list, 3 and 7 consume the fixed donation SKU, and 1, 5 and any other
    // code only log or do nothing.
    switch (responseCode) {
      case 0:
        if (list == null) {
          Logger.log("BillingLifecycle", "onPurchasesUpdated: null purchase list");
          processPurchases(null);
        } else {
          processPurchases(list);
        }
        break;
      case 1:
        Logger.log("BillingLifecycle", "onPurchasesUpdated: User canceled the purchase");
        break;
      case 3:
      case 7:
        Logger.log("BillingLifecycle", "onPurchasesUpdated: The user already owns this item");
        consumeInAppSku("google.ntdtv.donation_10dollar");
        break;
      case 5:
        Logger.log("BillingLifecycle", "onPurchasesUpdated: Developer error means that Google Play does " +
                "not recognize the configuration. If you are just getting started, " +
                "make sure you have configured the application correctly in the " +
                "Google Play Console. The SKU product ID must match and the APK you " +
                "are using must be signed with release keys."
        );
        break;
      default:
        break;
    }
    // Runs for every non-null result, including success.
    donationSucceeded.m(false);
  }

  /**
   * The acknowledgement result reaches onDonationAcknowledged, which marks the SKU acknowledged on
   * code 0.
   */
  public void acknowledgeDonation(String purchaseToken, String sku) {
    Logger.log("BillingLifecycle", "AAAAAAAA acknowledgePurchase, donation acknowledgePurchase status: ");
    h2.a_2 acknowledgePurchaseParams =
            h2.a_2.b()
                    .b(purchaseToken)
                    .a();
    billingClient.a(acknowledgePurchaseParams, billingResult -> onDonationAcknowledged(sku, billingResult));
  }

  public void consumeInAppSku(String sku) {

    // Reads in-app purchases; onInAppPurchasesQueried consumes the first one that holds sku.
    billingClient.h("inapp",
            (billingResult, purchaseList) -> onInAppPurchasesQueried(sku, billingResult, purchaseList));
  }


  /**
   * Define SKU State.
   */
  public enum SkuState {
    /**
     * Set from purchase states by updateSkuStates and from acknowledge and consume results.
     */
    SKU_STATE_UNPURCHASED,
    SKU_STATE_PENDING,
    SKU_STATE_PURCHASED,
    SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
  }


  public LiveData<SkuState> getSkuState(String sku) {
    // Returns null for a SKU never registered through initSkuLiveData.
    return skuStateLiveDatas.get(sku);

  }


}
