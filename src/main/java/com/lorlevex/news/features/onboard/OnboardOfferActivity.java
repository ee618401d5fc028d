/*
 * Shows onboarding subscription offers, built either from JSON passed in the launching intent or,
 * when none is passed, from offers loaded by the onboarding view model. Both paths refill the
 * shared AppGlobals.OfferCache (ordered ids, products by id, index by id) and then ask the billing
 * lifecycle to query those SKUs. When SKU details arrive through BillingViewModel, they become
 * sorted OfferItems for the OfferAdapter. Tapping an offer records the chosen SKU and product and
 * launches the billing flow. The subscriptions observer later matches that SKU, logs analytics,
 * marks onboarding complete and opens home, while an image pager advances on a Timer that
 * onDestroy cancels.
 */
package com.lorlevex.news.features.onboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.ntd.news.R;
import com.lorlevex.news.AppGlobals;
import com.lorlevex.news.Analytics;
import com.lorlevex.news.UserPreferences;
import com.lorlevex.news.billing.BillingClientLifecycle;
import com.lorlevex.news.features.home.HomeActivity;
import com.lorlevex.news.features.login.LoginActivity;
import com.lorlevex.news.features.setting.SettingPageActivity;
import com.lorlevex.news.features.setting.UserProfileActivity;
import com.lorlevex.news.offer.OfferAdapter;
import com.lorlevex.news.pipa.json.RawOfferParameters;
import com.lorlevex.news.pipa.json.RawProduct;

import onboarding.OnboardViewModel;

import billingmodel.BillingViewModel;
import billingmodel.PurchaseViewModel;

import databinding.OnboardBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import logging.Logger;

import offers.NavigationHelper;
import offers.OfferItem;

import account.SubscriptionInfo;
import account.UserSession;

import billingstate.BillingHelper;

import purchase.PurchaseState;

import container.AppContainer;

import data.DataComponent;

import fragments.OfferPageFragment;

import results.OffersResult;

import config.OfferConfig;

/**
 * Handle onboarding offers page.
 */
public class OnboardOfferActivity extends AppCompatActivity implements OfferAdapter.OfferActionListener
{
	private static final String TAG = "OnboardOfferActivity";
	private RawOfferParameters offerParameters;
	private BillingClientLifecycle billingLifecycle;
	private PurchaseViewModel purchaseViewModel;
	/**
	 * Set once the chosen subscription is confirmed; later subscription updates then return early,
	 * so home is not opened a second time.
	 */
	private boolean finishing;
	/**
	 * List handed to the offer adapter; it is cleared and refilled on every SKU-details change.
	 */
	private final List<OfferItem> offerItems = new ArrayList<>();
	/**
	 * Set in onPurchaseClicked; the subscriptions observer finishes only for a subscription with
	 * this SKU, so it stays null until an offer is tapped.
	 */
	private String selectedSku;
	private Analytics analytics;
	private OnboardViewModel onboardViewModel;
	private DataComponent dataComponent;
	private UserSession userSession;
	private BillingViewModel billingViewModel;
	private RawProduct selectedProduct = null;
	private SkuDetails selectedSkuDetails = null;
	private boolean isTablet;
	/**
	 * Offer products in cache order, searched by onPurchaseClicked to find the product of a tapped
	 * SKU.
	 */
	private List<OfferConfig.OfferProduct> products = new ArrayList<>();
	/**
	 * One timer per loaded image set; it is replaced on reload and cancelled in onDestroy.
	 */
	private Timer timer;
	OnboardBinding binding;
	
	
	/**
	 * Maps each raw product into an OfferProduct with a nested reward, keeping list order; an
	 * empty input gives an empty list.
	 */
	private List<OfferConfig.OfferProduct> convertProducts(List<RawProduct> rawProducts) {
		List<OfferConfig.OfferProduct> converted = new ArrayList<>();
		for (RawProduct raw : rawProducts) {
			OfferConfig.OfferProduct product = new OfferConfig.OfferProduct();
			product.productId = raw.productId;
			product.title = raw.title;
			
			OfferConfig.OfferReward reward = new OfferConfig.OfferReward();
			reward.title = raw.rewardTitle;
			reward.campaign = raw.campaign;
			reward.type = raw.rewardType;
			product.reward = reward;
			
			converted.add(product);
		}
		return converted;
	}
	
	/**
	 * Copies the URL, title and link of each raw image into an OfferImage, in the same order.
	 */
	private List<OfferConfig.OfferImage> convertImages(List<RawOfferParameters.RawImage> rawImages) {
		List<OfferConfig.OfferImage> converted = new ArrayList<>();
		for (RawOfferParameters.RawImage raw : rawImages) {
			OfferConfig.OfferImage image = new OfferConfig.OfferImage();
			image.imageUrl = raw.imageUrl;
			image.title = raw.title;
			image.link = raw.link;
			converted.add(image);
		}
		return converted;
	}
	
	// Skip button: go to home and mark onboarding as complete.
	private void onSkipClick(View view)
	{
		analytics.logEvent("on_board_p3_skip");
		startActivity(new Intent(this, HomeActivity.class));
		onboardViewModel.setOnboardComplete(true);
		finish();
	}
	
	// Fill the offers and the image pager from the loaded offer config.
	private void onOffersLoaded(OffersResult offersResult)
	{
		// Results of any other subtype are ignored and leave the page unchanged.
		if (offersResult instanceof OffersResult.OffersLoaded)
		{
			OffersResult.OffersLoaded offersLoaded = (OffersResult.OffersLoaded) offersResult;
			List<OfferConfig.OfferProduct> offers = offersLoaded.config.products;
			if (offers != null)
			{
				products = offers;
				// All three cache collections are cleared first, so ids from an earlier load do
				// not linger; afterwards each offer's index equals its position in offerIds, e.g.
				// the second offer maps to 1.
				AppGlobals.OfferCache.offerIds.clear();
				AppGlobals.OfferCache.productsById.clear();
				AppGlobals.OfferCache.indexById.clear();
				int i = 0;
				for (OfferConfig.OfferProduct raw : offers)
				{
					String productId = raw.productId;
					AppGlobals.OfferCache.offerIds.add(productId);
					RawProduct product = new RawProduct(productId);
					product.title = raw.title;
					OfferConfig.OfferReward reward = raw.reward;
					// Without a reward, the product's reward fields are left as the RawProduct
					// constructor set them.
					if(reward != null) {
						// Null or empty reward texts are stored as "" rather than null.
						product.rewardTitle = TextUtils.isEmpty(raw.reward.title) ? "" : raw.reward.title;
						product.campaign = TextUtils.isEmpty(raw.reward.campaign) ? "" : raw.reward.campaign;
						product.rewardType = TextUtils.isEmpty(raw.reward.type) ? "" : raw.reward.type;
					}
					AppGlobals.OfferCache.productsById.put(productId, product);
					AppGlobals.OfferCache.indexById.put(productId, i++);
				}
				// Queried only after the cache is filled, so the SKU-details observer can find
				// each returned key in productsById.
				billingLifecycle.querySubsSkus(AppGlobals.OfferCache.offerIds);
			}
			
			if (offersLoaded.config.imageSet != null)
			{
				List<OfferConfig.OfferImage> imageList = offersLoaded.config.imageSet.images;
				ImagePagerAdapter imagePageAdapter = new ImagePagerAdapter(this, imageList);
				// Keeps two pages on each side of the current one built.
				binding.imagePager.setOffscreenPageLimit(2);
				binding.imagePager.setAdapter(imagePageAdapter);
				// Cancelling any earlier timer keeps a single auto-scroll task running if offers
				// load again.
				if (timer != null) timer.cancel();
				timer = new Timer();
				// First advance after 3000 ms, then every 4000 ms; the page count is fixed at the
				// list size taken here.
				timer.scheduleAtFixedRate(new AutoScrollTask(imageList.size()), 3000, 4000);
				// The tab callback does nothing, so the mediator only ties the tab count and
				// selection to the pager pages.
				new TabLayoutMediator(binding.tabLayout, binding.imagePager,
						(tab, position) -> onTabConfigured(tab, position)).attach();
			}
		}
	}
	
	private static void onTabConfigured(@NonNull TabLayout.Tab tab, int position)
	{
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Read from resources; used only to log an extra tablet purchase event.
		this.isTablet = getResources().getBoolean(R.bool.isTablet);
		this.binding = OnboardBinding.inflate(getLayoutInflater());
		setContentView(this.binding.getRoot());
		Intent intent = getIntent();
		Gson gson = new Gson();
		// Parsed with Gson; a missing extra leaves offerParameters null, which selects the
		// view-model path below.
		String offerJson = intent.getStringExtra("offer_parameter");
		if (offerJson != null)
		{
			this.offerParameters = gson.fromJson(offerJson, RawOfferParameters.class);
		}
		AppContainer appContainer = AppContainer.get(this);
		dataComponent = appContainer.getDataComponent();
		userSession = dataComponent.getUserSession();
		purchaseViewModel = new ViewModelProvider(this).get(PurchaseViewModel.class);
		billingLifecycle = appContainer.getBillingLifecycle();
		analytics = appContainer.getAnalytics();
		onboardViewModel = new ViewModelProvider(this).get(OnboardViewModel.class);
		
		binding.skipButton.setOnClickListener(this::onSkipClick);
		
		if (offerParameters == null)
		{
			// No offer parameters were passed: wait for the offers of the view model.
			onboardViewModel.getOffersResult().observe(
					this, this::onOffersLoaded);
		} else {
			// Same cache reset as in onOffersLoaded, but the parsed RawProduct objects are stored
			// directly.
			AppGlobals.OfferCache.offerIds.clear();
			AppGlobals.OfferCache.productsById.clear();
			AppGlobals.OfferCache.indexById.clear();
			int i = 0;
			for (RawProduct raw : offerParameters.googleOffers) {
				AppGlobals.OfferCache.offerIds.add(raw.productId);
				AppGlobals.OfferCache.productsById.put(raw.productId, raw);
				AppGlobals.OfferCache.indexById.put(raw.productId, i++);
			}
			// Converted so onPurchaseClicked can match tapped SKUs on this path too.
			products = convertProducts(offerParameters.googleOffers);
			
			// Query subscription items from Google Play store.
			billingLifecycle.querySubsSkus(AppGlobals.OfferCache.offerIds);
			
			// Image pagination for the images passed in the offer parameters.
			if (this.offerParameters.images != null)
			{
				List<OfferConfig.OfferImage> imageList = convertImages(this.offerParameters.images);
				ImagePagerAdapter imagePageAdapter = new ImagePagerAdapter(this, imageList);
				binding.imagePager.setOffscreenPageLimit(2);
				binding.imagePager.setAdapter(imagePageAdapter);
				if (timer != null) timer.cancel();
				timer = new Timer();
				timer.scheduleAtFixedRate(new AutoScrollTask(imageList.size()), 3000, 4000);
				new TabLayoutMediator(binding.tabLayout, binding.imagePager,
						(tab, position) -> onTabSelectedConfig(tab, position)).attach();
			}
		}
		// Registered after either offer path; every observer here is bound to this activity's
		// lifecycle.
		this.billingViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
		this.billingViewModel.skuDetailsMap.observe(this, new Observer<Map<String, SkuDetails>>() {
			@Override
			public void onChanged(Map<String, SkuDetails> skuDetailsMap)
			{
				// The whole list is rebuilt on each change rather than merged.
				offerItems.clear();
				List<OfferItem> offerList = new ArrayList<>();
				// Passed as the second OfferItem argument: 42 when the map holds exactly one
				// entry, 41 otherwise.
				int ui = skuDetailsMap.size() == 1 ? 42 : 41;
				for (String key : skuDetailsMap.keySet())
				{
					SkuDetails skuDetails = skuDetailsMap.get(key);
					// Keys mapped to null details produce no item.
					if (skuDetails == null) continue;
					RawProduct product = AppGlobals.OfferCache.productsById.get(key);
					OfferItem item;
					// A SKU missing from the cache still gets an item, with an empty style and
					// null texts.
					if (product == null)
					{
						item = new OfferItem(0, ui, "", skuDetails,
								null, null, null, null);
						offerList.add(item);
					}
					else
					{
						item = new OfferItem(0, ui, product.style, skuDetails, product.title,
								null, product.rewardTitle, product.badge);
						item.buttonText = product.buttonText;
						offerList.add(item);
					}
					Log.d(TAG, "AAA " + skuDetails);
				}
				// Sorted by OfferItem's natural order, so the map's iteration order does not
				// decide display order.
				Collections.sort(offerList);
				offerItems.addAll(offerList);
				// A fresh adapter is attached on every change.
				OfferAdapter offerAdapter = new OfferAdapter(OnboardOfferActivity.this, analytics);
				binding.offersList.setAdapter(offerAdapter);
				binding.offersList.setItemAnimator(null);
				offerAdapter.submitList(offerItems);
			}
		});
		
		this.billingLifecycle.purchases.observe(this, new Observer<List<Purchase>>() {
			@Override
			public void onChanged(List<Purchase> purchases)
			{
				// A null list is ignored; otherwise BillingHelper is reset before each purchase is
				// saved.
				if (purchases != null)
				{
					BillingHelper.reset();
					savePurchases(purchases);
				}
			}
		});
		this.billingViewModel.viewSubscriptionsSku.observe(this, new Observer<String>() {
			@Override
			public void onChanged(String sku) {
				Log.i(TAG,
						"Viewing subscriptions on the Google Play Store, already bought");
				// A null SKU opens the general subscriptions page; otherwise the page is scoped to
				// this package and SKU.
				String url = sku == null ? "https://play.google.com/store/account/subscriptions"
						: String.format(
						"https://play.google.com/store/account/subscriptions?package=%s&sku=%s",
						getApplicationContext().getPackageName(), sku);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
			}
		});
		
		this.billingViewModel.subscriptions.observe(this, new Observer<List<SubscriptionInfo>>() {
			@Override
			public void onChanged(List<SubscriptionInfo> subscriptions) {
				// After the activity has begun finishing, further updates are only logged.
				if (finishing) {
					Logger.log(TAG, "AAA billingViewModel subscriptions changed BUT will finishing");
					return;
				}
				Logger.log(TAG, "AAA billingViewModel subscriptions changed " + subscriptions.size() + " tobuy: " + selectedSku);
				for (SubscriptionInfo sinfo : subscriptions) {
					// The state is judged against BillingHelper.currentState(); NOT_SURE counts as
					// bought, the same as ACTIVE.
					PurchaseState pstate = sinfo.stateFor(BillingHelper.currentState());
					if ((pstate == PurchaseState.NOT_SURE || pstate == PurchaseState.ACTIVE)
							&& selectedSku != null && selectedSku.equals(sinfo.sku)) {
						Logger.log(TAG, "will finish --  purchased done: " + selectedSku);

						// Purchase analytics run only while this global flag is enabled.
						if (AppGlobals.Flags.enabled) {
							String userId = UserPreferences.getInstance(getBaseContext()).getUserId();
							// Skipped when the stored user id already equals the subscription's
							// user id, or when that id contains ".."; storing the id below stops a
							// repeat update from logging again.
							if ((sinfo.userId == null || !sinfo.userId.contains("..")) && !userId.equals(sinfo.userId)) {
								// The product's own purchase event name wins; otherwise a name is
								// derived from the SKU type.
								String eventName = selectedProduct != null && !TextUtils.isEmpty(selectedProduct.eventPurchase)
										? selectedProduct.eventPurchase
										: Analytics.eventNameFor(selectedSkuDetails.getType(), false, false);
								// A valid name gets the detailed event with price, currency, title
								// and campaign; otherwise only the SKU and user id are logged.
								if (Analytics.isValidEventName(eventName)) {
									analytics.logPurchaseDetailsEvent(eventName, sinfo.sku, sinfo.userId, sinfo.price, sinfo.currency, sinfo.title, sinfo.campaign);
								} else {
									analytics.logPurchaseEvent(eventName, sinfo.sku, sinfo.userId);
								}

								if (isTablet) {
									analytics.logPurchaseEvent("subscription_tablet", sinfo.sku, sinfo.userId);
								}

								analytics.logPurchaseDetailsEvent("subscription_complete", sinfo.sku, sinfo.userId, sinfo.price, sinfo.currency, sinfo.title, sinfo.campaign);
								analytics.logEvent("on_board_p3_subscription_complete");

								UserPreferences.getInstance(getBaseContext()).setUserId(sinfo.userId);

							}
						}
						Log.d(TAG, "AAA call postSubscribeAction: " + userSession.userId);
						Log.d(TAG, "AAA call postSubscribeAction: " + (userSession.token != null ? "<hidden>" : "null"));
						Log.d(TAG, "AAA call postSubscribeAction: " + sinfo.userId);
						Log.d(TAG, "AAA call postSubscribeAction: " + selectedProduct.campaign);

						// Set before navigating so that observer callbacks arriving during finish
						// return early.
						finishing = true;
						onboardViewModel.setOnboardComplete(true);
						startActivity(new Intent(OnboardOfferActivity.this, HomeActivity.class));
						finish();
						// Stops at the first matching subscription.
						break;
					}
				}
			}
		});
		this.purchaseViewModel.restoredCount.observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(Integer restoredCount) {
				// A positive count shows the restored message; zero or less shows the no-purchases
				// message.
				if (restoredCount > 0) {
					Toast.makeText(OnboardOfferActivity.this, R.string.offer_purchase_restored, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(OnboardOfferActivity.this, R.string.have_no_purchases, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	private static void onTabSelectedConfig(@NonNull TabLayout.Tab tab, int position) {
	}
	
	/**
	 * Saves once per SKU of each purchase, e.g. a purchase with two SKUs gives two calls sharing
	 * one order id and token.
	 */
	private void savePurchases(List<Purchase> purchases) {
		for (Purchase purchase : purchases) {
			for (String sku : purchase.getSkus()) {
				// The value sent as the last argument is the purchase token.
				String originalJson = purchase.getPurchaseToken();
				purchaseViewModel.savePurchase(userSession.token, dataComponent.getDeviceId(),
						sku, purchase.getOrderId(), originalJson);
			}
		}
	}
	
	@Override
	public void onRestoreAvailable()
	{
		NavigationHelper.showRestoreDialog(this);
	}
	
	@Override
	public void restorePurchases() {
		// Reads the current LiveData value; null means nothing has been loaded yet, and no message
		// is shown.
		List<Purchase> items = this.billingLifecycle.purchasesLiveData.getValue();
		if (items != null) {
			if (items.isEmpty()) {
				Toast.makeText(this, R.string.have_no_purchases, Toast.LENGTH_LONG).show();
			} else {
				savePurchases(items);
				Toast.makeText(this, R.string.offer_purchase_restored, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void onPurchaseClicked(SkuDetails skuDetails, String article)
	{
		// The selection is recorded before the billing flow starts, since the subscriptions
		// observer depends on it.
		this.selectedSku = skuDetails.getSku();
		this.selectedSkuDetails = skuDetails;

		// When no product matches, selectedProduct keeps its value from any earlier tap.
		if (products != null) {
			for (OfferConfig.OfferProduct item : products) {
				if (this.selectedSku.equals(item.productId)) {
					RawProduct cached = AppGlobals.OfferCache.productsById.get(item.productId);
					// A SKU absent from the cache gets a bare RawProduct built from its id.
					selectedProduct = cached != null ? cached : new RawProduct(item.productId);
				}
			}
		}
		billingViewModel.launchPurchase(OnboardOfferActivity.this, skuDetails, article);

		// The product's own click event name wins; otherwise a name is derived from the SKU type.
		String onClickName = (selectedProduct != null && !TextUtils.isEmpty(selectedProduct.eventClick))
				? selectedProduct.eventClick
				: Analytics.eventNameFor(this.selectedSkuDetails.getType(), true, false);
		analytics.logEvent(onClickName);

		analytics.logEvent("on_board_p3_subscription");
	}
	
	@Override
	public void openSettingPage(long lastSubscribeId, String plan)
	{
		SettingPageActivity.start(this, lastSubscribeId, plan);
	}
	
	@Override
	public void onAccountClick()
	{
		// A logged-out user goes to login and this activity finishes; a logged-in user opens the
		// profile and this page stays.
		if (!userSession.loggedIn)
		{
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		else
		{
			startActivity(new Intent(this, UserProfileActivity.class));
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Cancelling the timer stops auto-scroll tasks from posting page changes after destroy.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onDismiss()
	{
		// do nothing
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 14 with RESULT_OK and a true subscription extra completes onboarding;
		// this activity is not finished here.
		if (resultCode == RESULT_OK && requestCode == 14
				&& data != null)
		{
			if (data.getBooleanExtra("extra_subscription_result", false))
			{
				onboardViewModel.setOnboardComplete(true);
				startActivity(new Intent(OnboardOfferActivity.this, HomeActivity.class));
			}
		}
	}
	
	/**
	 * Builds one fragment per image, passing its URL, title and link.
	 */
	public static class ImagePagerAdapter extends FragmentStateAdapter
	{
		public List<OfferConfig.OfferImage> images;
		
		public ImagePagerAdapter(@NonNull FragmentActivity fragmentActivity,
								 List<OfferConfig.OfferImage> images)
		{
			super(fragmentActivity);
			this.images = images;
		}
		
		@Override
		public int getItemCount()
		{
			// The image list must be non-null; the page count follows its size.
			return images.size();
		}
		
		@NonNull
		@Override
		public Fragment createFragment(int position)
		{
			OfferConfig.OfferImage image = images.get(position);
			return OfferPageFragment.newInstance(image.imageUrl, image.title, image.link);
		}
	}
	
	/**
	 * Moves the image pager forward one page on each timer tick, wrapping to the first page.
	 */
	public class AutoScrollTask extends TimerTask
	{
		private final int pageCount;
		
		AutoScrollTask(int pageCount) {
			this.pageCount = pageCount;
		}
		
		private void advancePage() {
			// With three pages, positions advance 0, 1, 2 and then back to 0.
			if (binding.imagePager.getCurrentItem() < pageCount - 1)
			{
				binding.imagePager.setCurrentItem(binding.imagePager.getCurrentItem() + 1);
			}
			else binding.imagePager.setCurrentItem(0);
		}
		
		@Override
		public void run() {
			// Timer tasks run on a background thread, so the page change is posted to the UI
			// thread.
			OnboardOfferActivity.this.runOnUiThread(this::advancePage);
		}
	}
}
