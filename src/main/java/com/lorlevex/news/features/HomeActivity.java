/*
 * Hosts the main screen: a bottom-navigation tab host that swaps five content fragments inside one
 * container, a side drawer of news categories, and, when the paywall feature flag is on, billing
 * observers, a subscription banner and a web-view paywall overlay. onCreate wires views,
 * preferences, the account observer, background work, the category drawer and a connectivity
 * receiver. Account changes from the session manager drive purchase syncing and view-model setup,
 * and subscription updates then lead to access restoration or a home feed load. A European-user
 * flag, fed by a location lookup and a stored preference, puts a confirmation dialog in front of
 * navigation, drawer and header actions. onStart runs throttled update, category-refresh and
 * review checks.
 */
package com.lorlevex.news.features;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.Purchase;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.ntd.news.R;
import com.lorlevex.news.AdjustEventNames;
import com.lorlevex.news.AppConfig;
import com.lorlevex.news.BooleanPreference;
import com.lorlevex.news.Preferences;
import com.lorlevex.news.billing.BillingClientLifecycle;
import com.lorlevex.news.billing.BillingViewModel;
import com.lorlevex.news.billing.RestoreViewModel;
import com.lorlevex.news.common.Category;
import com.lorlevex.news.common.ClickListener;
import com.lorlevex.news.db.entities.Account;
import com.lorlevex.news.db.entities.Subscription2;
import com.lorlevex.news.features.articledetails.ArticleDetailActivity;
import com.lorlevex.news.features.articledetails.HomeViewModel;
import com.lorlevex.news.features.live.LiveVideoActivity;
import com.lorlevex.news.features.login.LoginActivity;
import com.lorlevex.news.features.login.SignUpActivity;
import com.lorlevex.news.features.n.AccountManagementFragment;
import com.lorlevex.news.features.q.CategoryAdapter;
import com.lorlevex.news.features.q.CategoryViewModel;
import com.lorlevex.news.features.r.ContentFragment;
import com.lorlevex.news.features.r.HomeNewsFragment;
import com.lorlevex.news.features.r.ReviewViewModel;
import com.lorlevex.news.features.r.l0.ConfirmDialog;
import com.lorlevex.news.features.s.NotificationsFragment;
import com.lorlevex.news.features.setting.HomeSettingsActivity;
import com.lorlevex.news.features.setting.UserProfileActivity;
import com.lorlevex.news.features.t.AccessUtil;
import com.lorlevex.news.features.t.PaywallListener;
import com.lorlevex.news.features.t.PaywallPresenter;
import com.lorlevex.news.features.t.PaywallRenderer;
import com.lorlevex.news.features.t.PaywallTemplate;
import com.lorlevex.news.features.v.ShowDetailFragment;
import com.lorlevex.news.features.video.AppViewModel;
import com.lorlevex.news.features.video.HomeChannelFragment;
import com.lorlevex.news.n.AppComponent;
import com.lorlevex.news.o.PurchaseRepository;
import com.lorlevex.news.server.LocationAPI;
import com.lorlevex.news.server.response.NewsCategory;
import com.lorlevex.news.server.response.ntd.CategoryListResponse;
import com.lorlevex.news.server.response.pipa.RawProduct;
import com.lorlevex.news.server.response.pipa.RuleResponse;
import com.lorlevex.news.subscription.OfferSubscriptionActivity;
import com.lorlevex.news.utils.ConfirmCallback;
import com.lorlevex.news.utils.DeviceUtils;
import com.lorlevex.news.utils.NetworkClient;
import com.lorlevex.news.utils.image.ImageLoader;
import com.lorlevex.news.workers.GetAllTVChannelScheduleWorker;
import com.lorlevex.news.workers.GetChannelListAndProgramsWorker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Receives unread counts from the notifications fragment so the matching bottom-navigation item
 * can show a badge.
 */
public class HomeActivity extends AppCompatActivity implements NotificationsFragment.UnreadCountListener {
	private static final String TAG = HomeActivity.class.getSimpleName();

	/**
	 * Inner, not static, so it can write isConnected and call the activity's methods; it is
	 * registered in onCreate and unregistered in onDestroy.
	 */
	public class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm =
					(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// A null active network counts as disconnected, so only a present and connected
			// network goes on to the refresh steps below.
			isConnected = activeNetwork != null &&
					activeNetwork.isConnected();
			if (isConnected) {
				clearCategories();
				fetchEuropeLocation();
				// The location lookup has already started by this point, so even skipped devices
				// still update the European-user flag.
				if (DeviceUtils.isChromebook() || getResources().getBoolean(R.bool.isTablet) || !AppConfig.pipaEnabled) {
					Log.d(TAG, "NetworkReceiver.onReceive() ... skip, Chromebook, tablet, or disabled.");
					return;
				}
				AppComponent appComponent = AppComponent.getInstance(HomeActivity.this);
				appComponent.getAccountData().f(null);
			}
		}
	}


	private PurchaseRepository sessionManager;
	private AccountManagementFragment accountFragment;
	private NotificationsFragment notificationsFragment;
	private Preferences prefs;
	private NetworkReceiver networkReceiver;
	private ReviewViewModel reviewViewModel;
	private CategoryViewModel categoryViewModel;
	private CategoryAdapter categoryAdapter;
	private BillingClientLifecycle billingLifecycle;
	private BillingViewModel billingViewModel;
	private HomeViewModel homeViewModel;
	private RestoreViewModel subscriptionViewModel;
	private Toolbar paywallToolbar;

	private AdjustEventNames repository;
	private WebView paywallWebView;
	private View templateCoordinatorLayout;

	private RecyclerView categoryList;
	private DrawerLayout drawerLayout;
	private ImageView titleLogo;
	private TextView titleText;
	private Account currentUser;


	private void onRestartClicked(View view) {
		appUpdateManager.completeUpdate();
	}

	private HomeNewsFragment homeNewsFragment;

	private HomeChannelFragment homeChannelFragment;
	private ShowDetailFragment showDetailFragment;

	/**
	 * The fragment currently shown in the main container; every show* method sets it on each of
	 * its paths, and ensure* methods use it as the outgoing fragment, so it must be set before a
	 * new tab fragment is created.
	 */
	private Fragment currentFragment;

	private Button actionButton;

	private View liveAlertContainer;
	private AppViewModel appViewModel;

	/**
	 * For European users the real navigation waits for the dialog's confirmation, but the listener
	 * returns true at once, so the bottom bar marks the tapped item selected before the user
	 * confirms.
	 */
	private BottomNavigationView.OnNavigationItemSelectedListener navItemListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
		@Override
		public boolean onNavigationItemSelected(MenuItem item) {
			if (isEuropeUser) {
				new ConfirmDialog(HomeActivity.this, new ConfirmCallback() {
					@Override
					public void onConfirm() {
						handleNavigationItem(item);
					}
				}).show();
			} else {
				return handleNavigationItem(item);
			}
			return true;
		}
	};

	/**
	 * Callbacks handed to the paywall renderer and presenter; dismiss, link and help taps are
	 * ignored here.
	 */
	private PaywallListener paywallListener = new PaywallListener() {
		@Override
		public void onAccountClicked(String currentTab) {
			// A null user and a logged-out user are treated alike and go to login; only a
			// logged-in user reaches the profile screen.
			Intent intent = (currentUser == null || !currentUser.loggedIn)
					? new Intent(HomeActivity.this, LoginActivity.class)
					: new Intent(HomeActivity.this, UserProfileActivity.class);
			startActivity(intent);
		}

		@Override
		public void onSubscribeClicked(String sku, List<RawProduct> products) {
			OfferSubscriptionActivity.start(HomeActivity.this, sku, products, false);
		}

		@Override
		public void onSignUpClicked(String sku) {
			// Sign-up opens only for users without a logged-in account; logged-in users see
			// nothing happen.
			if (currentUser == null || !currentUser.loggedIn) {
				Intent intent = new Intent(HomeActivity.this, SignUpActivity.class);
				startActivity(intent);
			}
		}

		@Override
		public void onDismiss(String sku) {

		}

		@Override
		public void onLinkClicked(String sku) {

		}

		@Override
		public void onHelpClicked(String sku) {

		}

	};

	/**
	 * Saved under "bottom_nav_selected_id" in onSaveInstanceState and read back in onCreate, so
	 * the same tab and title come back after rotation.
	 */
	private int selectedNavItemId = R.id.navigation_home;

	/**
	 * Final list shared by reference with the category adapter; setupCategories fills it once.
	 */
	private final ArrayList<Category> categoryItems = new ArrayList<>();
	private boolean isConnected = false;

	/**
	 * Starts false and is set both by the location callback and by the stored preference observed
	 * in onResume; when true, tab, menu, header and category actions go through a confirmation
	 * dialog first.
	 */
	private boolean isEuropeUser = false;
	public CategoryAdapter.OnCategoryClickListener categoryClickListener = this::onCategoryClicked;
	/**
	 * Last non-null subscription list from the billing view model; the purchase observer uses it
	 * to skip purchases whose order id is already known.
	 */
	private List<Subscription2> subscriptions = new ArrayList<>();
	/**
	 * Makes the restore-or-record pass over subscriptions run at most once per activity instance.
	 */
	private boolean firstSubscriptionCheck = true;
	private View subscriptionNotice;
	private TextView meterLabel;
	private AppUpdateManager appUpdateManager;
	private BottomNavigationView bottomNavigation;

	/**
	 * Order matters: the theme is applied before super so the window picks it up, the layout is
	 * inflated before any findViewById, and prefs is loaded before applyStoredNightMode and before
	 * onStart reads timestamps from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);

		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_home);
		Log.d(TAG, "AAA going to checkDynamicLinks ");
		// A launch intent carrying data is handled as an app link right away; later links arriving
		// while the activity lives come in through onNewIntent.
		Uri data = getIntent().getData();
		if (data != null) {
			Log.d(TAG, "AAA going to checkAppLinks ");
			handleAppLinkUri(data);
		}
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.s(true);
			actionBar.t(true);
			actionBar.u(false);
			actionBar.v(R.drawable.ic_menu_black_24dp);
		}
		titleLogo = toolbar.findViewById(R.id.title_logo);
		titleText = toolbar.findViewById(R.id.title_text);
		drawerLayout = findViewById(R.id.drawer_layout);
		categoryList = findViewById(R.id.category_list);
		prefs = Preferences.getInstance(this);
		applyStoredNightMode();

		AppComponent appComponent = AppComponent.getInstance(getApplicationContext());
		sessionManager = appComponent.getSessionManager();
		// Observing with this activity as owner ties updates to its lifecycle; each non-null
		// account runs onUserChanged, which syncs purchases and sets up the billing view models.
		sessionManager.getAccountLiveData().observe(this, this::onUserChanged);
		reviewViewModel = new ViewModelProvider(this).get(ReviewViewModel.class);

		// REPLACE policy means every onCreate, including after rotation, re-enqueues both periodic
		// jobs and resets their schedules.
		scheduleBackgroundWork();

		bottomNavigation = findViewById(R.id.navigation);
		bottomNavigation.setOnNavigationItemSelectedListener(navItemListener);

		// After recreation the fragments already exist in the fragment manager, so they are looked
		// up by the same tags the ensure* methods used when adding them; a tag mismatch would
		// leave the field null and a duplicate would be created later.
		if (savedInstanceState != null) {
			// Restore state after screen rotation
			selectedNavItemId = savedInstanceState.getInt("bottom_nav_selected_id");
			updateTitleForNavItem(selectedNavItemId);

			// Restore instance of previously created fragments
			homeNewsFragment = (HomeNewsFragment) getSupportFragmentManager().findFragmentByTag("HomeNewsFragment");
			homeChannelFragment = (HomeChannelFragment) getSupportFragmentManager().findFragmentByTag("HomeChannelFragment");
			showDetailFragment = (ShowDetailFragment) getSupportFragmentManager().findFragmentByTag("ShowDetailFragment");
			notificationsFragment = (NotificationsFragment) getSupportFragmentManager().findFragmentByTag("HomeNotificationsFrgmnt");
			accountFragment = (AccountManagementFragment) getSupportFragmentManager().findFragmentByTag("AccountManagementFragment");

			// Any saved id other than the four listed tabs falls into the account fragment, which
			// matches how handleNavigationItem maps the "me" item.
			if (selectedNavItemId == R.id.navigation_home) {
				currentFragment = homeNewsFragment;
			} else if (selectedNavItemId == R.id.navigation_channels) {
				currentFragment = homeChannelFragment;
			} else if (selectedNavItemId == R.id.navigation_shows) {
				currentFragment = showDetailFragment;
			} else if (selectedNavItemId == R.id.navigation_notifications) {
				currentFragment = notificationsFragment;
			} else {
				currentFragment = accountFragment;
			}
		} else {
			// On a fresh start currentFragment is still null, which is why ensureHomeFragment,
			// unlike the other ensure* methods, adds without touching a current fragment.
			ensureHomeFragment();
			currentFragment = homeNewsFragment;
		}


		// Back-stack changes re-run onBackStackChanged, which restores the toolbar and tab title
		// once overlay containers are empty.
		getSupportFragmentManager().e(this::onBackStackChanged);

		setupCategories();

		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver = new NetworkReceiver();
		// Listens for the connectivity broadcast; each connect event starts a fresh location
		// lookup.
		registerReceiver(networkReceiver, filter);

		View navigationView = findViewById(R.id.nav_header_main);
		navigationView.setOnClickListener(this::onHeaderClicked);
		liveAlertContainer = findViewById(R.id.live_alert_container);
		liveAlertContainer.setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View view) {
				LiveVideoActivity.startLive(HomeActivity.this, getString(R.string.live));
			}
		});
		TextView newsTitle = findViewById(R.id.news_title);

		View hideLable = findViewById(R.id.hide_label);
		hideLable.setOnClickListener(new ClickListener() {

			@Override
			public void onClicked(View view) {
				liveAlertContainer.setVisibility(View.GONE);
			}
		});

		onSetupComplete();

		// Created here because onStart and onResume both query update info and run after onCreate.
		appUpdateManager = AppUpdateManagerFactory.create(this);

		drawerLayout.a(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
				if (categoryAdapter != null) {
					// Each drawer state change re-syncs the highlighted category with what the
					// home fragment is filtering, so a category chosen elsewhere still shows in
					// the drawer; this relies on homeNewsFragment being set by the time the drawer
					// moves.
					categoryAdapter.setSelectedCategory(homeNewsFragment.selectedCategory);
				}
			}

			@Override
			public void onDrawerOpened(View view) {

			}

			@Override
			public void onDrawerClosed(View view) {

			}

			@Override
			public void onDrawerSlide(View view, float slideOffset) {

			}
		});

		// Must run before any paywall event arrives, since handleHomeEvent and showBanner use the
		// web view and toolbar found here.
		setupPaywallTemplate();
		this.appViewModel = new ViewModelProvider(this).get(AppViewModel.class);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The key must match the one read in onCreate.
		outState.putInt("bottom_nav_selected_id", selectedNavItemId);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Three paths: create the fragment when it was never made, run a transaction against the
	 * current fragment when switching, or do nothing when the tab is already showing;
	 * currentFragment is updated in every case.
	 */
	private void showAccountFragment() {
		if (accountFragment == null) {
			ensureAccountFragment();
		} else if (currentFragment != accountFragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.p(currentFragment);
			transaction.y(accountFragment);
			transaction.i();
		}
		currentFragment = accountFragment;
	}

	private void showChannelFragment() {
		if (homeChannelFragment == null) {
			ensureChannelFragment();
		} else if (currentFragment != homeChannelFragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.p(currentFragment);
			transaction.y(homeChannelFragment);
			transaction.i();
			// onShow is called only on a real switch, not on first creation or a repeat tap.
			homeChannelFragment.onShow();
		}
		currentFragment = homeChannelFragment;
	}

	private void showHomeFragment() {
		if (homeNewsFragment == null) {
			ensureHomeFragment();
		} else if (currentFragment != homeNewsFragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.p(currentFragment);
			transaction.y(homeNewsFragment);
			transaction.i();
			homeNewsFragment.onShow();
		} else {
			// Tapping the home tab while it is already shown scrolls the feed to the top and tells
			// the app view model about the reselection instead of switching.
			homeNewsFragment.scrollToTop(0, true);
			appViewModel.onHomeTabReselected();
		}
		currentFragment = homeNewsFragment;
	}

	private void showNotificationsFragment() {
		if (notificationsFragment == null) {
			ensureNotificationsFragment();
		} else if (currentFragment != notificationsFragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.p(currentFragment);
			transaction.y(notificationsFragment);
			transaction.i();
		}
		currentFragment = notificationsFragment;
		// Notifications reload every time the tab is shown, including first creation and repeat
		// taps.
		refreshNotifications();
	}

	private void showShowDetailFragment() {
		if (showDetailFragment == null) {
			ensureShowDetailFragment();
		} else if (currentFragment != showDetailFragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.p(currentFragment);
			transaction.y(showDetailFragment);
			transaction.i();
		}
		currentFragment = showDetailFragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Request code 12 is the one passed when handleHomeEvent starts the login screen;
				// a successful login moves to the "me" tab. Code 1 from the update flow reaches
				// the default branch.
				case 12:
					bottomNavigation.setSelectedItemId(R.id.navigation_me);
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		long now = Calendar.getInstance().getTimeInMillis();

		// Each check compares elapsed milliseconds to a threshold and stores now before starting
		// work, so a failed attempt still waits a full period: 1000*60*60*24 is 86,400,000 ms, one
		// day.
		if (now - prefs.getLastDailyCheck() > 1000 * 60 * 60 * 24) {
			prefs.setLastDailyCheck(now);
			appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::onUpdateAvailable);
		}

		// 1000*60*60*2 is 7,200,000 ms, so categories refresh at most once every two hours of
		// starts.
		if (now - prefs.getLastSubsCheck() > 1000 * 60 * 60 * 2) {
			prefs.setLastSubsCheck(now);
			categoryViewModel.refreshCategories();
		}

		if (AppConfig.reviewEnabled) {
			//set to 90 days
			if (now - prefs.getLastReviewPrompt() > 1000L * 60 * 60 * 24 * 90) {
				// The 90-day value is 7,776,000,000 ms, larger than Integer.MAX_VALUE
				// (2,147,483,647), which is why the threshold starts with a long literal; the
				// prompt timestamp is stored only when the review flow succeeds.
				reviewViewModel.checkForReview(now, isAvailable -> requestReviewIfNeeded(now, isAvailable));
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (isEuropeUser) {
			new ConfirmDialog(this, new ConfirmCallback() {
				@Override
				public void onConfirm() {
					handleHomeItem(item);
				}
			}).show();
		} else {
			handleHomeItem(item);
		}

		// The super result is returned whatever the dialog does, so the menu item counts as
		// handled before a European user confirms.
		return super.onOptionsItemSelected(item);
	}

	private void openSettings() {
		drawerLayout.f();

		Intent intent = new Intent(this, HomeSettingsActivity.class);
		startActivity(intent);
	}

	/**
	 * Only the toolbar's home button is acted on; it toggles the drawer or the article overlay.
	 */
	private void handleHomeItem(final MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			toggleDrawer();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}

		// On rotation the activity is destroyed but not finishing, so the app view model is
		// released only when the screen is really leaving.
		if (isFinishing()) {
			appViewModel.release();
		}

		// Uses the same unique work names that scheduleBackgroundWork enqueued under.
		cancelBackgroundWork();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent.getData() != null) {
			handleAppLinkUri(intent.getData());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Keyed "pref_show_gdpr_dialog" with a false default, so before any value is stored the
		// European-user flag stays false.
		BooleanPreference europeUserPreference =
				new BooleanPreference(this.prefs.sharedPrefs, "pref_show_gdpr_dialog", Boolean.FALSE);
		europeUserPreference.observe(this, this::setEuropeUser);

		// Checked on every resume so a download that finished while the app was in the background
		// still shows the restart prompt.
		appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::onUpdateDownloadedStatus);
	}

	public void scheduleBackgroundWork() {
		Constraints.Builder bldr = new Constraints.Builder();
		bldr.setRequiredNetworkType(NetworkType.CONNECTED);
		Constraints constraints = bldr.build();

		// Both jobs share one constraint that requires a connected network, so they wait rather
		// than run offline.
		PeriodicWorkRequest djbFetchRequest =
				new PeriodicWorkRequest.Builder(GetChannelListAndProgramsWorker.class, 1, TimeUnit.DAYS)
						.setConstraints(constraints)
						.build();
		WorkManager.getInstance(this).enqueueUniquePeriodicWork(
				GetChannelListAndProgramsWorker.UNIQUE_WORK_NAME,
				ExistingPeriodicWorkPolicy.REPLACE,
				djbFetchRequest);

		// Channel schedules repeat hourly while channel lists and programs repeat daily.
		PeriodicWorkRequest channelFetchRequest = new PeriodicWorkRequest.Builder(GetAllTVChannelScheduleWorker.class, 1, TimeUnit.HOURS)
				.setConstraints(constraints)
				.f(1, TimeUnit.HOURS)
				.build();
		WorkManager.getInstance(this).enqueueUniquePeriodicWork(
				GetAllTVChannelScheduleWorker.UNIQUE_WORK_NAME,
				ExistingPeriodicWorkPolicy.REPLACE,
				channelFetchRequest);
	}

	public void cancelBackgroundWork() {
		WorkManager.getInstance(this).a(GetChannelListAndProgramsWorker.UNIQUE_WORK_NAME);
		WorkManager.getInstance(this).a(GetAllTVChannelScheduleWorker.UNIQUE_WORK_NAME);
	}


	/**
	 * Requires setupSubscriptionNotice to have run; that only happens in setupViewModels when the
	 * paywall flag is on, which is also the only case loadHomeFeed reaches this.
	 */
	public void hideSubscriptionNotice() {
		if (currentFragment instanceof HomeNewsFragment) {
			((HomeNewsFragment) currentFragment).adsSuppressed = true;
		}

		subscriptionNotice.setVisibility(View.GONE);
	}

	public void selectChannelsTab() {
		if (bottomNavigation != null) {
			bottomNavigation.setSelectedItemId(R.id.navigation_channels);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Counts of zero or below take the else branch instead of setting a number on the badge.
	 */
	@Override
	public void setUnreadCount(int unreadCount) {
		BadgeDrawable badge = bottomNavigation.f(R.id.navigation_notifications);

		if (unreadCount > 0) {
			badge.v(unreadCount);
			badge.s(getResources().getColor(R.color.white));
		} else {
			bottomNavigation.h(R.id.navigation_notifications);
		}
	}

	/**
	 * Shared by the bottom bar listener directly and through the confirmation dialog; returns true
	 * for the five known tabs and false for anything else so the bar does not select an unknown
	 * item.
	 */
	private boolean handleNavigationItem(final MenuItem item) {
		if (AppConfig.adjustEnabled) {
			// The analytics key is "Bottom_" plus the item title, e.g. a title of Home looks up
			// "Bottom_Home"; a missing or empty name skips tracking.
			String eventName = AdjustEventNames.eventNames.get("Bottom_" + item.getTitle());

			if (!(eventName == null || eventName.isEmpty()) && AppConfig.adjustEnabled) {
				Adjust.trackEvent(new AdjustEvent(eventName));
			}
		}

		// Detect when changing bottom nav item
		if (selectedNavItemId != item.getItemId()) {
			// This runs before selectedNavItemId is overwritten, because the check above compares
			// against the previous tab.
			if (currentFragment instanceof ContentFragment) {
				((ContentFragment) currentFragment).onHide();
			}
		}

		selectedNavItemId = item.getItemId();
		updateTitleForNavItem(selectedNavItemId);

		// When switched to a different bottom nav item, then hide old fragment
		if (selectedNavItemId != R.id.navigation_notifications) {
			// Every tab other than notifications tells an existing notifications fragment it is no
			// longer selected, even on repeat taps of the same tab.
			if (notificationsFragment != null) {
				notificationsFragment.onTabDeselected();
			}
		}
		// Tell the channel list whether its tab is the selected one
		if (homeChannelFragment != null && homeChannelFragment.channelListFragment != null) {
			if (selectedNavItemId != R.id.navigation_channels) {
				homeChannelFragment.channelListFragment.onTabDeselected();
			} else {
				homeChannelFragment.channelListFragment.onTabSelected();
			}
		}

		if (selectedNavItemId == R.id.navigation_home) {
			// If user clicked on this nav item again, then this is a scroll action
			showHomeFragment();
			return true;
		} else if (selectedNavItemId == R.id.navigation_channels) {
			showChannelFragment();
			return true;
		} else if (selectedNavItemId == R.id.navigation_shows) {
			showShowDetailFragment();
			return true;
		} else if (selectedNavItemId == R.id.navigation_notifications) {
			showNotificationsFragment();
			return true;
		} else if (selectedNavItemId == R.id.navigation_me) {
			showAccountFragment();
			return true;
		}

		// Reached only for ids outside the five tabs; nothing is shown and the title was already
		// set to the logo by updateTitleForNavItem.
		return false;
	}

	/**
	 * The four named tabs show a text title and hide the logo; every other id, including home,
	 * shows the logo and hides the text.
	 */
	private void updateTitleForNavItem(int itemId) {
		if (itemId == R.id.navigation_channels) {
			titleLogo.setVisibility(View.GONE);
			titleText.setText(R.string.live);
			titleText.setVisibility(View.VISIBLE);
		} else if (itemId == R.id.navigation_shows) {
			titleLogo.setVisibility(View.GONE);
			titleText.setText(R.string.shows);
			titleText.setVisibility(View.VISIBLE);
		} else if (itemId == R.id.navigation_notifications) {
			titleLogo.setVisibility(View.GONE);
			titleText.setText(R.string.notifications);
			titleText.setVisibility(View.VISIBLE);
		} else if (itemId == R.id.navigation_me) {
			titleLogo.setVisibility(View.GONE);
			titleText.setText(R.string.account);
			titleText.setVisibility(View.VISIBLE);
		} else {
			titleLogo.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
		}
	}

	/**
	 * The synchronized double check keeps a second call from adding another instance; the tag
	 * given here is the one onCreate uses to find the fragment after recreation.
	 */
	private void ensureAccountFragment() {
		synchronized (this) {
			if (accountFragment == null) {
				accountFragment = AccountManagementFragment.newInstance();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.c(R.id.fragment_container, accountFragment, "AccountManagementFragment");
				transaction.p(currentFragment);
				transaction.i();
			}
		}
	}

	private void ensureChannelFragment() {
		synchronized (this) {
			if (homeChannelFragment == null) {
				homeChannelFragment = HomeChannelFragment.newInstance();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.c(R.id.fragment_container, homeChannelFragment, "HomeChannelFragment");
				transaction.p(currentFragment);
				transaction.i();
			}
		}
	}

	/**
	 * No outgoing fragment is involved because home is the first fragment added on a fresh start.
	 */
	private void ensureHomeFragment() {
		synchronized (this) {
			if (homeNewsFragment == null) {
				homeNewsFragment = HomeNewsFragment.newInstance();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.c(R.id.fragment_container, homeNewsFragment, "HomeNewsFragment");
				transaction.i();
			}
		}
	}

	private void ensureNotificationsFragment() {
		synchronized (this) {
			if (notificationsFragment == null) {
				notificationsFragment = NotificationsFragment.newInstance();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.c(R.id.fragment_container, notificationsFragment, "HomeNotificationsFrgmnt");
				transaction.p(currentFragment);
				transaction.i();
			}
		}
	}

	private void ensureShowDetailFragment() {
		synchronized (this) {
			if (showDetailFragment == null) {
				showDetailFragment = ShowDetailFragment.newInstance();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.c(R.id.fragment_container, showDetailFragment, "ShowDetailFragment");
				transaction.p(currentFragment);
				transaction.i();
			}
		}
	}

	/**
	 * The outside container takes priority: while it holds a fragment the home button acts on it
	 * and the drawer stays as it is; otherwise the start-edge drawer is toggled.
	 */
	private void toggleDrawer() {
		// First close any article detail view container
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_container_outside) != null) {
			getSupportFragmentManager().G0();
		} else {
			if (drawerLayout.A(Gravity.START)) {
				drawerLayout.f();
			} else {
				drawerLayout.H(Gravity.START);
			}
		}
	}

	/**
	 * Sets up the full-screen paywall overlay; the toolbar's close icon hides the whole
	 * coordinator layout, not just the web view.
	 */
	private void setupPaywallTemplate() {
		templateCoordinatorLayout = findViewById(R.id.template_coordinator_layout);
		paywallToolbar = findViewById(R.id.toolbar_paywall_template);
		paywallToolbar.setNavigationIcon(R.drawable.ic_close_24dp);
		paywallToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				templateCoordinatorLayout.setVisibility(View.GONE);
			}
		});
		paywallWebView = findViewById(R.id.web_view_pipa_template);
		// The web view starts hidden and JavaScript is enabled because paywall templates are
		// rendered into it as HTML by the presenter and renderer.
		paywallWebView.setVisibility(View.GONE);
		WebChromeClient wvc = new WebChromeClient();
		paywallWebView.setWebChromeClient(wvc);
		paywallWebView.getSettings().setJavaScriptEnabled(true);
		paywallWebView.getSettings().setAppCacheEnabled(true);
		paywallWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
	}

	/**
	 * With the paywall flag off this returns before any field is set, so homeViewModel,
	 * billingLifecycle, subscriptionViewModel and subscriptionNotice stay null and every path that
	 * uses them is guarded by the same flag.
	 */
	private void setupViewModels(AppComponent appComponent) {
		if (!AppConfig.pipaEnabled) {
			return;
		}

		this.homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
		this.homeViewModel.events.observe(this, this::handleHomeEvent);

		// Must come before the observers below, since events they trigger can show or hide the
		// notice.
		setupSubscriptionNotice();

		this.billingViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
		subscriptionViewModel = new ViewModelProvider(this).get(RestoreViewModel.class);
		this.billingLifecycle = appComponent.getBillingLifecycle();

		// Runs on every purchase-list update from the billing lifecycle, first comparing purchases
		// against the cached subscriptions and then falling back to recording everything if a sync
		// could not start.
		this.billingLifecycle.purchases.observe(this, new Observer<List<Purchase>>() {
			@Override
			public void onChanged(List<Purchase> purchases) {
				sessionManager.tryStartSync();
				if (purchases != null) {
					// A purchase whose order id matches no cached subscription is queued for
					// recording; the order id compared is the same value recordPurchases sends.
					List<Purchase> recordables = new ArrayList<>();
					for (Purchase purchase : purchases) {
						if (!purchase.f()) {
							recordables.add(purchase);
						}
						if (!containsPurchase(purchase, subscriptions)) {
							recordables.add(purchase);
						}
					}
					// Access info is reset only when something was actually recorded, so an update
					// with nothing new keeps the current access state.
					if (!recordables.isEmpty()) {
						recordPurchases(recordables, currentUser);
						AccessUtil.reset();
					}
				}

				// A false result from tryStartSync sends the full list for recording and marks the
				// session as syncing.
				if (!sessionManager.tryStartSync()) {
					recordPurchases(purchases, currentUser);
					sessionManager.setSyncing(true);
				}
			}
		});

		// Subscription updates decide between a one-time restore or record pass and a
		// paywall-driven home feed load.
		this.billingViewModel.subscriptions.observe(this, new Observer<List<Subscription2>>() {
			@Override
			public void onChanged(List<Subscription2> subscriptions) {
				Log.d(TAG, "billingViewModel subscriptions changed, fullAccess:" + hasFullAccess(subscriptions));
				getLifecycle().a(billingLifecycle);

				// A null update keeps the previous cached list rather than clearing it.
				if (subscriptions != null)
					HomeActivity.this.subscriptions = subscriptions;
				// filterActiveSubscriptions returns an empty list for null input, so the size
				// check is safe before the loop walks the same list.
				if (firstSubscriptionCheck && filterActiveSubscriptions(subscriptions).size() > 0) {
					firstSubscriptionCheck = false;
					for (Subscription2 subscription : subscriptions) {
						if (subscription.isActive()) {
							// Active subscriptions restore access only for a logged-in user; for
							// anyone else they are skipped.
							if (currentUser != null && currentUser.loggedIn) {
								subscriptionViewModel.restoreAccess(
										sessionManager.getUserId(), sessionManager.getAccessToken());
							}
						} else {
							// Inactive subscriptions are recorded against the session's user and
							// device ids with their own token, product and order ids.
							subscriptionViewModel.recordPurchase(
									sessionManager.getUserId(),
									sessionManager.getDeviceId(),
									subscription.purchaseToken,
									subscription.productId,
									subscription.orderId);
						}
					}
				} else {
					// Each paywall state stores its rule response on the view model before
					// loadHomeFeed reads it back from there.
					HomeActivity.this.homeViewModel.getPaywallState().observe(HomeActivity.this, response -> {
						HomeActivity.this.homeViewModel.ruleResponse = response;
						loadHomeFeed();
					});
				}
			}

		});
	}

	/**
	 * Finds the notice and caches its meter label and action button so showBanner can hand them to
	 * the renderer.
	 */
	private void setupSubscriptionNotice() {
		subscriptionNotice = findViewById(R.id.subscription_notice);
		subscriptionNotice.findViewById(R.id.btnClose).setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View view) {
				subscriptionNotice.setVisibility(View.GONE);
			}
		});
		meterLabel = subscriptionNotice.findViewById(R.id.meter_label);
		actionButton = subscriptionNotice.findViewById(R.id.bt_action);
	}

	/**
	 * Applied in onCreate after prefs is loaded, using the mode value stored in preferences.
	 */
	private void applyStoredNightMode() {
		int storedNightMode = prefs.getNightMode();
		applyNightMode(storedNightMode);
	}

	private void applyNightMode(int selectedMode) {
		AppCompatDelegate.setDefaultNightMode(selectedMode);
	}

	/**
	 * Tries the custom-scheme article pattern first and only tries the web-link pattern when the
	 * first one did not open an article.
	 */
	private void handleAppLinkUri(Uri uri) {
		Log.i(TAG, "App Link Data: " + uri.toString());

		// Check for deep link pattern: newsapp://applinks/some-article_12345.html
		String uriString = uri.toString();
		String pattern = "newsapp://applinks/(.*)_(\\d{1,20}).html(.*)";
		Boolean tryEpochPattern = openArticleFromLink(uriString, pattern);

		if (tryEpochPattern) {
			// Check for web links such as www.news.example/some-article_12345.html
			pattern = "https*://(www|mb).news.example/(.*)_(\\d{1,20}).html(.*)";
			tryEpochPattern = openArticleFromLink(uriString, pattern);
		}
	}

	/**
	 * Returns true when no article was opened, meaning the caller may try another pattern, and
	 * false once an article activity was started.
	 */
	private boolean openArticleFromLink(String uriString, String pattern) {
		boolean tryEpochPattern = true;
		try {
			Pattern articlePattern = Pattern.compile(pattern);
			Matcher articleMatcher = articlePattern.matcher(uriString);
			// find() searches anywhere in the string, so extra text before or after a match still
			// counts; no match gives an empty id.
			String articleIdString = articleMatcher.find() ? articleMatcher.group(2) : "";

			if (articleIdString != null && !articleIdString.isEmpty()) {
				try {
					// Up to 20 digits are allowed by the pattern but a long holds at most 19, so
					// an id above Long.MAX_VALUE throws here, is logged, and leaves the result
					// true.
					ArticleDetailActivity.startArticle(HomeActivity.this, Long.parseLong(articleIdString), true, false);
					tryEpochPattern = false;
				} catch (Exception e) {
					Log.e(TAG, "" + e.getMessage());
					e.printStackTrace();
				}
			}
		} catch (Exception e) {  }
		return tryEpochPattern;
	}

	private void clearCategories() {
		if (!categoryItems.isEmpty()) {
		}
	}

	/**
	 * Requires notificationsFragment to be set; showNotificationsFragment creates it just before
	 * calling this.
	 */
	private void refreshNotifications() {
		notificationsFragment.reload();
	}

	/**
	 * A template of type "subscribe-banner" hides the close button so that banner cannot be
	 * dismissed; any other type, including null, keeps it visible.
	 */
	private void showBanner(String html, PaywallTemplate template) {
		boolean showBannerClose = !"subscribe-banner".equals(template.type);
		View close = subscriptionNotice.findViewById(R.id.btnClose);

		close.setVisibility(showBannerClose ? View.VISIBLE : View.GONE);

		// The notice becomes visible only if rendering did not throw, so a failed render leaves it
		// in its previous state.
		try {
			PaywallRenderer.render(this, paywallListener, paywallWebView, meterLabel, actionButton, html, template);
			subscriptionNotice.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Switching to the home tab goes through the bottom bar so the usual navigation handling runs
	 * before the category filter is applied.
	 */
	private void selectCategory(Category category) {
		if (currentFragment != homeNewsFragment) {
			bottomNavigation.setSelectedItemId(R.id.navigation_home);
		}

		homeNewsFragment.filterCategory(category.getId(), category.getName());
		drawerLayout.f();
	}

	/**
	 * The notice is hidden first so a banner from an earlier paywall state does not stay on screen
	 * while the new feed loads.
	 */
	private void loadHomeFeed() {
		if (!AppConfig.pipaEnabled) {
			return;
		}

		hideSubscriptionNotice();
		ArrayList<String> tags = new ArrayList<>();
		tags.add("home-page");
		// Loads from offset 0 with an empty string argument and the single "home-page" tag, using
		// the rule response the paywall-state observer just stored.
		homeViewModel.loadFeed(homeViewModel.ruleResponse, 0, "", tags);
	}

	/**
	 * Reads the stored categories once, wraps each as a NewsCategory, and binds them to the drawer
	 * list with the activity's click listener.
	 */
	private void setupCategories() {
		categoryViewModel = new ViewModelProvider(this).get(CategoryViewModel.class);
		repository = categoryViewModel.getRepository();

		List<CategoryListResponse.Item> categories = repository.getCategories();
		for (CategoryListResponse.Item category : categories) {
			categoryItems.add(new NewsCategory(category.id, category.name));
		}
		categoryAdapter = new CategoryAdapter(categoryItems, ImageLoader.with(HomeActivity.this), categoryClickListener);
		categoryList.setAdapter(categoryAdapter);
	}

	/**
	 * Null input yields an empty list; each subscription is kept when it matches the current
	 * access info from AccessUtil.
	 */
	private List<Subscription2> filterActiveSubscriptions(List<Subscription2> subscriptions) {
		List<Subscription2> filtered = new ArrayList<>();
		if (subscriptions != null) {
			for (Subscription2 s : subscriptions) {
				if (s.matchesAccess(AccessUtil.getAccessInfo())) {
					filtered.add(s);
				}
			}
		}
		return filtered;
	}

	/**
	 * Builds a fresh Retrofit client on every call using the shared OkHttp client; a failed
	 * request changes nothing, so the flag keeps its last value.
	 */
	private void fetchEuropeLocation() {
		Retrofit.Builder builder = new Retrofit.Builder();
		builder.baseUrl("https://api.example/");
		builder.f(NetworkClient.getInstance().getOkHttpClient());
		builder.a(retrofit2.w.a.a.f());
		Retrofit restAdapter = builder.build();

		LocationAPI locationAPI = restAdapter.create(LocationAPI.class);
		Call<ResponseBody> callEurope = locationAPI.checkEuropeLocation();
		callEurope.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// A null body returns without touching the flag or preferences.
				if (response.a() == null) {
					return;
				}

				// If reading the body fails it stays empty, which counts as outside Europe below.
				String responseBody = "";
				try {
					responseBody = response.a().string();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Only an exact body of "yes" counts as Europe; any other text, including
				// different case or trailing whitespace, does not.
				boolean inEurope = "yes".equals(responseBody);
				// A user who already gave consent is never treated as European here, so the
				// confirmation dialogs stop once consent is stored.
				isEuropeUser = inEurope && !prefs.hasGdprConsent();
				prefs.setShowGdprDialog(isEuropeUser);
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
			}
		});
	}


	/**
	 * Linear scan comparing each subscription's order id with the purchase's; subscriptions
	 * without an order id never match. The list must be non-null, which the cached field
	 * guarantees.
	 */
	private boolean containsPurchase(Purchase purchase, List<Subscription2> subscriptions) {
		boolean containsPurchase = false;

		for (int idx = 0; idx < subscriptions.size(); idx ++) {
			Subscription2 subscription = subscriptions.get(idx);

			if (subscription.orderId != null && subscription.orderId.equals(purchase.c())) {
				containsPurchase = true;
				break;
			}
		}

		return containsPurchase;
	}


	/**
	 * Either a null list or a null user records nothing; otherwise every purchase is sent with the
	 * account id and the session's device id.
	 */
	private void recordPurchases(List<Purchase> purchases, Account user) {
		if (purchases != null && user != null) {
			for (Purchase purchase : purchases) {
				String purchaseToken = purchase.e();
				String orderId = purchase.c();
				subscriptionViewModel.recordPurchase(user.accountId,
						sessionManager.getDeviceId(),
						purchaseToken,
						purchase.b(),
						orderId);
			}
		}
	}


	/**
	 * Pushes the billing lifecycle's current purchases for the given user; before setupViewModels
	 * has run there is no lifecycle and nothing happens.
	 */
	private void syncPurchases(Account user) {
		if (!AppConfig.pipaEnabled) {
			return;
		}
		// The billing lifecycle only exists once the view models are set up
		if (billingLifecycle == null) {
			return;
		}
		// getValue may be null before billing has delivered purchases, in which case
		// recordPurchases does nothing.
		List<Purchase> purchases = billingLifecycle.purchases.getValue();
		recordPurchases(purchases, user);
	}

	/**
	 * Target of the stored-preference observer in onResume; unboxes the Boolean into the flag.
	 */
	private void setEuropeUser(Boolean isEuropeUser) {
		this.isEuropeUser = isEuropeUser;
	}

	/**
	 * The drawer header opens settings, behind the confirmation dialog for European users.
	 */
	private void onHeaderClicked(View v) {
		if (isEuropeUser) {
			new ConfirmDialog(this, new ConfirmCallback() {
				@Override
				public void onConfirm() {
					openSettings();
				}
			}).show();
		} else {
			openSettings();
		}
	}

	/**
	 * onCreate's observer calls this on each account update; a null account only clears
	 * currentUser.
	 */
	private void onUserChanged(Account account) {
		// If user has purchased a sub and not synced, sync the purchase
		currentUser = account;

		// syncPurchases runs before setupViewModels, so on the first non-null account
		// billingLifecycle is still null and the sync returns early; later updates sync through
		// the existing lifecycle.
		if (account != null) {
			syncPurchases(account);

			AppComponent appComponent = AppComponent.getInstance(getApplicationContext());
			setupViewModels(appComponent);
		}
	}

	/**
	 * Null events are ignored; type values other than the five cases fall through the switch
	 * without effect.
	 */
	private void handleHomeEvent(HomeViewModel.Event event) {
		if (event == null)
			return;

		switch (event.type) {
			// Starts login with request code 12 only for users without a logged-in account, so
			// onActivityResult can move to the "me" tab on success.
			case 4:
				if (currentUser == null || !currentUser.loggedIn) {
					startActivityForResult(new Intent(this, LoginActivity.class), 12);
				}
				break;
			// Shows the paywall template overlay; its close callback hides the whole coordinator,
			// and the event decides whether the close toolbar is visible.
			case 3:
				PaywallPresenter.present(
						this,
						paywallListener,
						templateCoordinatorLayout,
						paywallWebView,
						event.payload, new PaywallPresenter.Callback() {
							@Override
							public void onClose() {
								templateCoordinatorLayout.setVisibility(View.GONE);
							}
						});
				if (event.showToolbar) {
					paywallToolbar.setVisibility(View.VISIBLE);
				} else {
					paywallToolbar.setVisibility(View.GONE);
				}

				if (currentFragment instanceof HomeNewsFragment) {
					HomeNewsFragment fragment = (HomeNewsFragment) currentFragment;
					fragment.adsSuppressed = false;
				} else if (currentFragment instanceof HomeChannelFragment) {
				}
				break;
			// A payload with no type gets its placeholders filled, e.g. text "$1 of $2 free
			// articles" with args 3 and 5 becomes "3 of 5 free articles"; typed payloads are shown
			// as given.
			case 1:
				String html = event.payload.text;

				if (TextUtils.isEmpty(event.payload.type)) {
					html = event.payload.text
							.replace("$1", String.valueOf(homeViewModel.paywallArg1))
							.replace("$2", String.valueOf(homeViewModel.paywallArg2));
				}
				showBanner(html, event.payload);
				break;
			// Opens the subscription offer screen with the payload's sku and product list.
			case 5:
				OfferSubscriptionActivity.start(
						HomeActivity.this,
						event.payload.getSku(), event.payload.products, false);
				break;
			// Hides the notice only if it exists and is visible; with the paywall flag off it is
			// null and this does nothing.
			case 0:
				if (subscriptionNotice != null && subscriptionNotice.getVisibility() == View.VISIBLE) {
					subscriptionNotice.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * Drawer category taps go through the confirmation dialog for European users before the
	 * category is selected.
	 */
	private void onCategoryClicked(Category category) {
		if (isEuropeUser) {
			new ConfirmDialog(this, new ConfirmCallback() {
				@Override
				public void onConfirm() {
					selectCategory(category);
				}
			}).show();
		} else {
			selectCategory(category);
		}
	}

	/**
	 * True when any subscription is active; null or an empty list gives false. Its result is only
	 * logged.
	 */
	private boolean hasFullAccess(List<Subscription2> subscriptions) {
		boolean result = false;
		if (subscriptions != null) {
			for (Subscription2 subscription : subscriptions) {
				if (subscription.isActive()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private void onSetupComplete() {
	}

	/**
	 * Called on each resume with fresh update info, so the prompt can appear again on later
	 * resumes until the update is installed.
	 */
	private void onUpdateDownloadedStatus(AppUpdateInfo appUpdateInfo) {
		if (appUpdateInfo.m() == 11 /* InstallStatus.DOWNLOADED */) {
			// After the update is downloaded, show a notification
			// and request user confirmation to restart the app.
			showUpdateSnackbar();
		}
	}

	/**
	 * The bar stays until acted on and is anchored to the bottom navigation so it appears above
	 * it.
	 */
	private void showUpdateSnackbar() {
		Snackbar snackbar = Snackbar.make(
				findViewById(R.id.overview_coordinator_layout),
				R.string.update_has_just_been_downloaded,
				Snackbar.LENGTH_INDEFINITE);

		// The restart action asks the update manager to complete the already downloaded update.
		snackbar.setAction(R.string.restart, this::onRestartClicked);
		snackbar.setAnchorView(findViewById(R.id.navigation));
		snackbar.R();
	}

	/**
	 * Only updates that are available and allow the immediate type start a flow; other update
	 * types are ignored here.
	 */
	private void onUpdateAvailable(AppUpdateInfo appUpdateInfo) {
		if (
				appUpdateInfo.r() == UpdateAvailability.UPDATE_AVAILABLE
						&& appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
			startUpdateFlow(appUpdateInfo);
		}
	}

	/**
	 * Request code 1 is not handled in onActivityResult, so the flow's result is not acted on by
	 * this activity.
	 */
	private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
		// Request the update.
		try {
			// The send exception is only logged; the daily timestamp was already stored in
			// onStart, so the next try waits another day.
			appUpdateManager.startUpdateFlowForResult(
					appUpdateInfo,
					AppUpdateType.IMMEDIATE,
					// The current activity making the update request.
					this,
					// Include a request code to later monitor this update request.
					1);
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when the view model reports no review is due; otherwise requests review info
	 * and continues asynchronously.
	 */
	private void requestReviewIfNeeded(long timestamp, boolean show) {
		if (show) {
			ReviewManager manager = ReviewManagerFactory.create(this);
			Task<ReviewInfo> request = manager.requestReviewFlow();
			request.addOnCompleteListener(task -> onReviewFlowFinished(timestamp, manager, task));
		}
	}

	/**
	 * The prompt timestamp saved is the check time passed down from onStart, starting the next
	 * 90-day wait.
	 */
	private void onReviewFlowFinished(long timestamp, ReviewManager manager, Task<ReviewInfo> task) {
		if (task.h()) {
			// Get review data object, launch flow and update preference.
			prefs.setLastReviewPrompt(timestamp);
			ReviewInfo reviewInfo = task.getResult();
			manager.launchReviewFlow(this, reviewInfo);
		}
	}

	/**
	 * Decides which visible fragment gets onShow after the back stack changes: full-screen first,
	 * then the outside container, else the tab fragment.
	 */
	private void onBackStackChanged() {
		// A full-screen ContentFragment takes priority; any other full-screen fragment, or none,
		// moves on to the outside container check.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_fullscreen);

		if (fragment instanceof ContentFragment) {
			((ContentFragment) fragment).onShow();
		} else {
			// Need to show the HomeDrawer if no items left on its backstack
			fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_outside);

			// While the outside container still holds a fragment, the tab fragment underneath is
			// told it is hidden and the overlay is told it is shown.
			if (fragment != null) {
				Fragment fragment1 = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
				if (fragment1 instanceof ContentFragment) {
					((ContentFragment) fragment1).onHide();
				}
				if (fragment instanceof ContentFragment) {
					((ContentFragment) fragment).onShow();
				}

			} else {
				// With both overlay containers empty, the toolbar and tab title are set up again
				// the same way onCreate does, then the current tab fragment is told it is visible
				// again.
				Toolbar toolbar = findViewById(R.id.toolbar);
				setSupportActionBar(toolbar);
				ActionBar actionBar = getSupportActionBar();
				if (actionBar != null) {
					actionBar.s(true);
					actionBar.t(true);
					actionBar.u(false);
					actionBar.v(R.drawable.ic_menu_black_24dp);
				}
				updateTitleForNavItem(selectedNavItemId);

				if (currentFragment instanceof ContentFragment) {
					((ContentFragment) currentFragment).onShow();
				}
			}
		}
	}
}
