/*
 * Shows the subscription offers passed in by start, lets the user buy or restore Google Play
 * subscriptions, and reports purchase events to Adjust. start serializes an OfferParameter as JSON
 * into the launching intent. onCreate parses it, publishes its product ids to ProductIdStore, and
 * builds the list from the SKU details that the billing view model emits. Tapping an offer records
 * the SKU in skuToBuy and selectedSkuDetails, and the subscriptions observer later matches that
 * SKU against active or not-sure subscriptions to send the success event and close the screen.
 * Purchases are sent to the repository only once an account has loaded, so both the account
 * observer and the purchase-update observer call restorePurchases.
 */
package com.lorlevex.news.subscription;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.ntd.news.R;
import com.lorlevex.news.AdjustEventNames;
import com.lorlevex.news.AppConfig;
import com.lorlevex.news.ProductIdStore;
import com.lorlevex.news.billing.BillingClientLifecycle;
import com.lorlevex.news.billing.BillingViewModel;
import com.lorlevex.news.billing.RestoreViewModel;
import com.lorlevex.news.db.entities.Account;
import com.lorlevex.news.db.entities.Subscription2;
import com.lorlevex.news.db.entities.SubscriptionStatus;
import com.lorlevex.news.di.AppComponent;
import com.lorlevex.news.features.access.AccessUtil;
import com.lorlevex.news.features.login.LoginActivity;
import com.lorlevex.news.features.setting.SettingPageActivity;
import com.lorlevex.news.features.setting.UserProfileActivity;
import com.lorlevex.news.repository.PurchaseRepository;
import com.lorlevex.news.server.response.pipa.RawProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Acts as the OfferAdapter listener, so taps on offer, restore, settings and account rows arrive
 * in the overridden methods below.
 */
public class OfferSubscriptionActivity extends AppCompatActivity implements OfferAdapter.OfferListener {
    private static final String TAG = OfferSubscriptionActivity.class.getSimpleName();

    private BillingViewModel billingViewModel;
    private RestoreViewModel restoreViewModel;
    private BillingClientLifecycle billingLifecycle;
    private PurchaseRepository userRepository;
    /**
     * Replaced with a fresh list on each SKU details update rather than changed in place, then
     * handed to the adapter.
     */
    private List<OfferItem> offerItems = new ArrayList<>();
    /**
     * Set together with skuToBuy in onSubscribeClicked and read by the subscriptions observer.
     * skuToBuy stays null until an offer is tapped, so no success event can fire before a purchase
     * attempt.
     */
    private SkuDetails selectedSkuDetails;
    private OfferParameter offerParameter;
    private OfferAdapter offerAdapter;
    private Account currentAccount;
    private String skuToBuy;

    /**
     * Maps the subscription period, an ISO 8601 duration string, to an analytics event name. tobuy
     * true gives the purchase-started name and false gives the matching _Success name, so "P3M"
     * with false yields "Subscrible_Season_Success". Null details or any other period yield null,
     * and callers send an event only when the token lookup finds a token.
     */
    private String eventNameFor(SkuDetails skuDetails, boolean tobuy) {
        if (skuDetails == null) {
            return null;
        }
        switch (skuDetails.getSubscriptionPeriod()) {
            case "P1M":
                return tobuy ? "Subscrible_Month" : "Subscrible_Month_Success";
            case "P3M":
                return tobuy ? "Subscrible_Season" : "Subscrible_Season_Success";
            case "P1Y":
                return tobuy ? "Subscrible_Year" : "Subscrible_Year_Success";
            default:
                return null;
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Runs on each emission of the repository's account LiveData. Purchases that arrived before
     * the account were skipped by restorePurchases, so they are replayed here from the last
     * purchaseUpdates value, after AccessUtil.invalidate as in the purchase observer.
     */
    private void onAccountLoaded(Account account) {
        currentAccount = account;
        List<Purchase> purchases = billingLifecycle.purchaseUpdates.getValue();
        if (currentAccount != null && purchases != null) {
            AccessUtil.invalidate();
            restorePurchases(purchases);
        }
    }

    /**
     * onCreate reads the "offer_parameter" extra, so this activity must be launched through here.
     * newTask adds FLAG_ACTIVITY_NEW_TASK, which Android requires when context is not an Activity.
     */
    public static void start(Context context, String subscriptionType, List<RawProduct> rawProducts, boolean newTask) {
        ArrayList<String> productIds = new ArrayList<>();
        for (RawProduct p : rawProducts) {
            productIds.add(p.productId);
        }
        Intent intent = new Intent(context, OfferSubscriptionActivity.class);
        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The subscription type and raw products travel as one JSON string, which onCreate parses
        // back into OfferParameter with Gson.
        intent.putExtra("offer_parameter", new Gson().toJson(new OfferParameter(subscriptionType, rawProducts)));
        context.startActivity(intent);
    }

    /**
     * Sends every purchase to the repository with the account's userId and the client id. It does
     * nothing while no account is loaded.
     */
    private void restorePurchases(List<Purchase> purchases) {
        if (currentAccount == null) {
            return;
        }

        for (Purchase purchase: purchases) {
            String purchaseToken = purchase.e();
            String packageName = purchase.c();

            userRepository.restorePurchase(currentAccount.userId, AccessUtil.getClientId(),
                    purchaseToken, purchase.b(), packageName);
        }
    }
    /**
     * Reads billingLifecycle.purchases, not purchaseUpdates. A null value shows nothing and an
     * empty list shows the no-purchases message. Otherwise the purchases are restored and the
     * restored message appears at once, without waiting for the repository.
     */
    @Override
    public void onRestoreClicked() {
        List<Purchase> purchases = billingLifecycle.purchases.getValue();
        if (purchases != null) {
            if (purchases.isEmpty()) {
                Toast.makeText(this, R.string.have_no_purchases, Toast.LENGTH_LONG).show();
            } else {
                restorePurchases(purchases);
                Toast.makeText(this, R.string.purchase_restored, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The chosen SKU is recorded before buy so that the subscriptions observer can recognise the
     * resulting subscription. The billing flow itself starts in the buyEvent observer in onCreate.
     * The purchase-started Adjust event is sent only when Adjust is enabled and the period has a
     * token.
     */
    @Override
    public void onSubscribeClicked(SkuDetails skuDetails, String subscribedUsername) {
        skuToBuy = skuDetails.getSku();
        selectedSkuDetails = skuDetails;
        billingViewModel.buy(skuDetails, subscribedUsername);
        if (AppConfig.adjustEnabled) {
            String eventName = eventNameFor(skuDetails, true);
            String adjustEventToken = AdjustEventNames.tokens.get(eventName);
            if (adjustEventToken != null) {
                Adjust.trackEvent(new AdjustEvent(adjustEventToken));
            }
        }
    }

    @Override
    public void onSettingsRequested(long subscriptionId, String title) {
        SettingPageActivity.start(this, subscriptionId, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        setContentView(R.layout.activity_offer_subscription);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        offerAdapter = new OfferAdapter(this);
        recyclerView.setAdapter(offerAdapter);
        findViewById(R.id.back_button).setOnClickListener(v -> onBackClicked(v));

        Intent parentIntent = getIntent();
        String offerParameterJson = parentIntent.getStringExtra("offer_parameter");

        Gson gson = new Gson();
        offerParameter = gson.fromJson(offerParameterJson, OfferParameter.class);
        Log.e(TAG, "offerParameter: " + offerParameter);
        final String parameterName = offerParameter.name;

        // ProductIdStore.productIds is a static list shared outside this activity. Clearing it
        // first leaves only this offer's product ids.
        ProductIdStore.productIds.clear();
        for (RawProduct rp: offerParameter.products) {
            ProductIdStore.productIds.add(rp.productId);
        }

        billingViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
        restoreViewModel = new ViewModelProvider(this).get(RestoreViewModel.class);
        billingLifecycle = AppComponent.getInstance(getApplicationContext()).getBillingClientLifecycle();

        // Registers the shared billing lifecycle object so it receives this activity's lifecycle
        // callbacks.
        getLifecycle().addObserver(billingLifecycle);

        // add items to the data set
        billingViewModel.skuDetails.observe(this, new Observer<Map<String, SkuDetails>>() {
            @Override
            public void onChanged(Map<String, SkuDetails> skuDetailsMap) {
                // Rebuilds the list on each emission: one type-1 item carrying the offer name, the
                // SKU items in OfferItem's own sort order, then one type-3 item. With three SKUs
                // the adapter gets five items.
                offerItems = new ArrayList<>();
                offerItems.add(new OfferItem(1, null, null, parameterName));

                List<OfferItem> skuItems = new ArrayList<>();
                for (SkuDetails skuDetails: skuDetailsMap.values()) {
                    skuItems.add(new OfferItem(2, skuDetails, null, ""));
                    Log.d(TAG, "AAA " + skuDetails.toString());
                }

                // Map values come in no order that this code fixes, so sorting keeps the rows
                // stable between emissions.
                Collections.sort(skuItems);
                offerItems.addAll(skuItems);

                offerItems.add(new OfferItem(3, null, null, ""));
                offerAdapter.setItems(offerItems);
                offerAdapter.notifyDataSetChanged();
            }});


        // Clears AccessUtil state before restoring, as onAccountLoaded does. If no account is
        // loaded yet, restorePurchases ignores the list and onAccountLoaded replays it later.
        billingLifecycle.purchaseUpdates.observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if (purchases != null) {
                    AccessUtil.invalidate();

                    restorePurchases(purchases);
                }
            }
        });
        // Launching the flow needs an Activity, so it starts here with this activity once the view
        // model emits parameters. Null emissions are ignored.
        billingViewModel.buyEvent.observe(this, new Observer<BillingFlowParams>() {
            @Override
            public void onChanged(BillingFlowParams billingFlowParams) {
                if (billingFlowParams != null) {
                    billingLifecycle.launchBillingFlow(OfferSubscriptionActivity.this, billingFlowParams);
                }
            }
        });

        // Google Play Subscription Link
        billingViewModel.openPlayStoreSubscriptionsEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String sku) {
                Log.i(TAG, "Viewing subscriptions on the Google Play Store, already bought");
                // A null sku opens the general subscriptions page. Otherwise the URL names this
                // app's package and the sku.
                String url;
                if (sku == null) {
                    // General link to subscriptions page
                    url = "https://play.google.com/store/account/subscriptions";
                } else {
                    url = String.format("https://play.google.com/store/account/subscriptions?package=%s&sku=%s",
                                getApplicationContext().getPackageName(), sku);
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
            }
        });

        // Closes the screen once a subscription matches the SKU the user tapped and has status
        // ACTIVE or NOT_SURE at AccessUtil's reference time. Other statuses and other SKUs are
        // skipped.
        billingViewModel.subscriptions.observe(this, new Observer<List<Subscription2>>() {
            @Override
            public void onChanged(List<Subscription2> subscriptions) {
                Log.d(TAG, "AAA billingViewModel subscriptions changed " + subscriptions.size() + " tobuy: " + skuToBuy);
                for (Subscription2 sub: subscriptions) {
                    SubscriptionStatus ss = sub.getStatus(AccessUtil.getReferenceTime());
                    if (ss == SubscriptionStatus.NOT_SURE || ss == SubscriptionStatus.ACTIVE) {
                        if (skuToBuy != null && skuToBuy.equals(sub.sku)) {
                            if (AppConfig.adjustEnabled) {
                                String eventName = eventNameFor(selectedSkuDetails,false);
                                String adjustEventToken = AdjustEventNames.tokens.get(eventName);
                                if (adjustEventToken != null) {
                                    AdjustEvent adjustEvent = new AdjustEvent(adjustEventToken);
                                    if (!TextUtils.isEmpty(sub.orderId)) {
                                        // Revenue and order id are attached only when the
                                        // subscription has an order id. priceAmountMicros counts
                                        // millionths of the currency unit, so 4990000 micros
                                        // becomes 4.99.
                                        adjustEvent.setRevenue((double)sub.priceAmountMicros/(double)1000000, sub.currency);
                                        adjustEvent.setOrderId(sub.orderId);
                                    }
                                    Adjust.trackEvent(adjustEvent);
                                }
                            }
                            finish();
                            // Stopping at the first match sends the success event and calls finish
                            // only once per emission.
                            break;
                        }
                    }
                }
            }
        });

        restoreViewModel.restoredCount.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Any positive count shows the restored message. Zero or a negative count shows
                // the no-purchases message.
                if (integer > 0) {
                    Toast.makeText(OfferSubscriptionActivity.this, R.string.purchase_restored, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(OfferSubscriptionActivity.this, R.string.have_no_purchases, Toast.LENGTH_LONG).show();
                }
            }
        });

        // LiveData delivers to observers only once the activity is started, so the observers above
        // can use userRepository even though it is assigned after them.
        userRepository = AppComponent.getInstance(getApplication()).getRepository();

        userRepository.getAccount().observe(this, account -> onAccountLoaded(account));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button finishes the activity, and the item is still passed to super afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button, so go back
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logged-in users go to their profile and keep this screen on the back stack. Otherwise the
     * login screen opens and this one finishes, so leaving login does not return here.
     */
    @Override
    public void onAccountClicked() {
        if (currentAccount != null && currentAccount.loggedIn) {
            // Open the profile activity
            startActivity(new Intent(this, UserProfileActivity.class));
        } else {
            // Show the log-in activity
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

}
