// The host's part, not the app's: a stand-in for Google Play's billing service, which can't be had here
// (the billing library can't bind to a Play store under Robolectric). It takes the place of the library's
// client: its products are the Play products that the backend stand-in lists (play.store.example/products at
// the news.backend setting); it answers their details, no purchases, and every purchase flow ends unpaid (the
// user cancels Play's purchase sheet). Only a test's own call (paid.add) makes it answer paid. Installed for
// the tests and the start command by src/test/resources/robolectric.properties: the client that
// BillingClient.newBuilder(..).setListener(l).build() makes is this one.
package stubs.host;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.android.billingclient.api.*;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = BillingClient.Builder.class, isInAndroidSdk = false)
public class PlayBillingShadow {
  /** The products the user owns: none, unless a test adds one. */
  public static final List<String> paid = new ArrayList<>();

  @RealObject private BillingClient.Builder builder;
  private PurchasesUpdatedListener listener;

  @Implementation
  public BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
    this.listener = listener;
    return builder;
  }

  @Implementation
  public BillingClient build() {
    return new PlayBilling(listener);
  }

  private static final class PlayBilling extends BillingClient {
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    PlayBilling(PurchasesUpdatedListener listener) {
      this.listener = listener;
    }

    private static BillingResult result(int code) {
      return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Override public void startConnection(BillingClientStateListener l) {
      // Unlike the library's client, no service is bound here: the connection counts as ready at
      // once, and setup always reports OK on a later turn of the main loop.
      ready = true;
      main.post(() -> l.onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK)));
    }

    @Override public void endConnection() { ready = false; }

    @Override public boolean isReady() { return ready; }

    @Override public int getConnectionState() { return ready ? BillingClient.ConnectionState.CONNECTED : BillingClient.ConnectionState.CLOSED; }

    @Override public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
      List<String> ids = new ArrayList<>();
      for (Object product : params.zza()) ids.add(((QueryProductDetailsParams.Product) product).zza());
      new Thread(() -> {
        List<ProductDetails> found = new ArrayList<>();
        int code = BillingClient.BillingResponseCode.OK;
        try (InputStream in = new URL(System.getProperty("news.backend") + "/play.store.example/products").openStream()) {
          JSONArray catalog = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
          for (int i = 0; i < catalog.length(); i++) {
            JSONObject p = catalog.getJSONObject(i);
            if (ids.contains(p.getString("productId"))) found.add(details(p));
          }
        } catch (Exception e) {
          // If the catalog can't be fetched or parsed, for example when news.backend is unset and
          // the URL becomes "null/...", the answer is SERVICE_UNAVAILABLE with the details found
          // before the failure.
          code = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE;
        }
        int answer = code;
        main.post(() -> l.onProductDetailsResponse(result(answer), found));
      }).start();
    }

    /** A catalog entry as Play describes a subscription: one base plan with one pricing phase. */
    private static ProductDetails details(JSONObject p) throws Exception {
      JSONObject phase = new JSONObject().put("formattedPrice", p.getString("price")).put("priceAmountMicros", p.getLong("priceMicros"))
          .put("priceCurrencyCode", p.getString("currency")).put("billingPeriod", p.getString("period")).put("recurrenceMode", 1);
      JSONObject offer = new JSONObject().put("basePlanId", p.getString("productId") + "-base").put("offerIdToken", "offer-" + p.getString("productId"))
          .put("pricingPhases", new JSONArray().put(phase)).put("offerTags", new JSONArray());
      Constructor<ProductDetails> details = ProductDetails.class.getDeclaredConstructor(String.class);
      details.setAccessible(true);
      return details.newInstance(new JSONObject().put("productId", p.getString("productId")).put("type", BillingClient.ProductType.SUBS)
          .put("title", p.getString("title")).put("name", p.getString("name")).put("description", p.getString("description"))
          .put("subscriptionOfferDetails", new JSONArray().put(offer)).toString());
    }

    private static List<Purchase> purchases() {
      List<Purchase> owned = new ArrayList<>();
      try {
        for (String product : paid)
          owned.add(new Purchase(new JSONObject().put("orderId", "GPA.stand-in." + product).put("productId", product)
              .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).put("purchaseToken", "token-" + product)
              .put("acknowledged", true).put("autoRenewing", true).toString(), ""));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
      return owned;
    }

    /**
     * The params are ignored, so every product in paid is returned whatever product type is asked
     * for; each one is purchased and already acknowledged.
     */
    @Override public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
      main.post(() -> l.onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK), purchases()));
    }

    /** Play's purchase sheet opens and the user cancels it, unless a test has paid. */
    @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
      // the sheet is up for a turn of the main loop, then the user answers
      main.post(() -> main.post(() -> {
        if (paid.isEmpty()) listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        else listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), purchases());
      }));
      // The activity and the params go unchecked: any flow starts with OK, and only the listener's
      // later answer tells whether it was paid.
      return result(BillingClient.BillingResponseCode.OK);
    }

    @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
      // Any purchase token is acknowledged with OK, including one the client never issued.
      main.post(() -> l.onAcknowledgePurchaseResponse(result(BillingClient.BillingResponseCode.OK)));
    }

    @Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
      // The token is consumed with OK, but it stays in paid, so the product is still owned
      // afterwards.
      main.post(() -> l.onConsumeResponse(result(BillingClient.BillingResponseCode.OK), params.getPurchaseToken()));
    }

    // Not called by the app.
    @Override public BillingResult isFeatureSupported(String feature) { return result(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED); }
    @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { throw new UnsupportedOperationException(); }
    @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { throw new UnsupportedOperationException(); }
    @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { throw new UnsupportedOperationException(); }
    @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { throw new UnsupportedOperationException(); }
    @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { throw new UnsupportedOperationException(); }
    @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { throw new UnsupportedOperationException(); }
    @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { throw new UnsupportedOperationException(); }
  }
}
