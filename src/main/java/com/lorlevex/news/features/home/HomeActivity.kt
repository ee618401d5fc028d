/*
 * Hosts a tabbed home screen: five tab fragments sit in R.id.fragment_container and are shown or
 * hidden, while article, comments and live-video screens are put over them in R.id.container with
 * a back stack. Intent extras and deep links are read in onCreate and onNewIntent. An article id
 * opens showArticleDetail, and a subscription link sets openSubscriptionPage and articleUrl, which
 * requestSubscriptionInfo uses once the location, the rule response and the account are all
 * present. selectedNavId is the shared tab state: it is saved in onSaveInstanceState, restored in
 * onCreate, and read by updateToolbarForTab and updateMenuItemVisibility. onStart throttles
 * app-update checks and menu fetches using timestamps kept in preferences.
 */
package com.lorlevex.news.features.home

import android.app.Activity
import app.account.SettingsViewModel
import app.account.SettingsFragment
import account.StatusHandler
import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.article.ActivityInjector
import app.core.BaseApplication
import dagger.hilt.android.internal.managers.ActivityComponentManager
import androidx.recyclerview.widget.RecyclerView
import app.article.ArticleDetailFragment2
import app.article.ArticleDetailFragment
import app.article.FunctionObserver
import app.article.MenuHandler
import app.article.TaggedValue
import app.billing.BillingClientManager
import app.billing.PurchaseViewModel
import app.billing.SubscriptionViewModel
import callbacks.ResultListener
import app.livetv.ChannelsFragment
import com.android.billingclient.api.Purchase
import com.alsavio.custom.CustomPlayerView
import com.google.ads.interactivemedia.pal.ConsentSettings
import com.google.ads.interactivemedia.pal.NonceLoader
import com.google.ads.interactivemedia.pal.NonceRequest
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lorlevex.news.R
import com.lorlevex.news.pipa.server.RuleRepository
import app.db.ProxyHandler
import app.core.AppsFlyerTracker
import app.core.PrefsWriter
import app.core.SubscriptionPlans
import app.adapter.DelegatingAdapter
import app.animation.BackPressCallback
import app.navigation.NavigationListener
import app.location.GeographyViewModel
import com.alsavio.custom.VideoActivity
import app.category2.CategoryFragment
import app.category2.HomeActivityHandler
import app.category2.HomeCategoriesFragment
import app.category2.HomeClickListener
import app.category2.HomeDrawerListener
import app.category2.HomeViewClickListener
import app.category2.InsetsListener
import home.UserVisibilityListener
import app.category2.VersionViewModel
import app.callbacks.TaggedCallback
import app.livevideo.LiveVideoFragment
import logging.Logger2
import menu.MenuAdapter
import menu.MenuViewModel
import app.model.AccountEntity
import app.alerts.NotificationViewModel
import app.offer2.PipaViewModel
import app.player.internal.PlayerHolder
import app.account3.AccountRepository
import app.account3.PlaySubsRepository
import app.account3.ResponseCallback
import app.player.PlaybackSettings
import app.player.PlayerViewModel
import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet
import java.util.regex.Pattern

/**
 * Acts as the picture-in-picture Consumer (see accept) and exposes a generated component, so the
 * injector registered in init can reach the activity's dependency graph.
 */
class HomeActivity : VideoActivity(), Consumer<PictureInPictureModeChangedInfo>, dagger.hilt.internal.GeneratedComponentManager<Any> {
    /**
     * These stay null until the options menu assigns them, so updateMenuItemVisibility uses safe
     * calls and does nothing for an item that has not been created yet.
     */
    var homeMenuItem: MenuItem? = null
    var searchMenuItem: MenuItem? = null
    var liveMenuItem: MenuItem? = null

    /**
     * autoPlayEnabled is driven by the player controls: onPlayerControlsShown sets it to true and
     * onPlayerControlsHidden sets it to false.
     */
    lateinit var videoListConfig: PlaybackSettings
    lateinit var accountRepository: AccountRepository
    lateinit var subscriptionRepository: PlaySubsRepository
    lateinit var myEvent: AppsFlyerTracker
    lateinit var mPrefs: PrefsWriter
    lateinit var toolbar: Toolbar
    lateinit var mPaywallToolbar: Toolbar
    lateinit var appBarLayout: AppBarLayout
    lateinit var paywallView: View
    lateinit var layoutBottomSheet: View
    lateinit var bottomSheetTitle: TextView
    lateinit var bottomSheetButton: Button
    lateinit var mDrawerLayout: DrawerLayout
    lateinit var billingClientLifecycle: BillingClientManager
    lateinit var mBottomNavigationView: BottomNavigationView
    lateinit var bottomSheetHelper: MenuAdapter
    /**
     * Its geoLocation is one of the three inputs that requestSubscriptionInfo needs. onCreate also
     * observes it, so a pending subscription link can run once a location arrives.
     */
    lateinit var ymkSubsRepository: RuleRepository
    lateinit var appUpdateManager: AppUpdateManager
    lateinit var otPublishersHeadlessSDK: OTPublishersHeadlessSDK
    /**
     * While this is null, requestSubscriptionInfo runs no rules and keeps any pending subscription
     * link.
     */
    var accountEntity: AccountEntity? = null
    lateinit var mHomeNewsFragment: HomeCategoriesFragment
    lateinit var mHomeTVChannelFragment: ChannelsFragment
    lateinit var mHomeDocumentaryFragment: CategoryFragment
    lateinit var mHomeTheaterFragment: CategoryFragment
    lateinit var mAccountManagementFragment: SettingsFragment
    /**
     * Holds the tab fragment currently shown. onCreate sets it to the news fragment on a fresh
     * start, or to the fragment for the restored selectedNavId.
     */
    lateinit var mActiveFragment: Fragment
    lateinit var recyclerView: RecyclerView
    lateinit var mWebViewTemplate: WebView
    lateinit var mLiveAlertContainer: View
    lateinit var toolbarLogo: ImageView
    lateinit var centerToolbarLogo: ImageView
    lateinit var toolbarTitle: TextView
    /**
     * Defaults to the news tab. It is saved under "bottom_nav_selected_id", and
     * updateToolbarForTab only sets the toolbar, so a caller must update this value first for the
     * menu items to follow.
     */
    var selectedNavId: Int = R.id.navigation_news
    var pendingItems: List<Any> = ArrayList()
    val lifecycleCallbacks = NavigationListener(this)
    var isFirstLaunch = true
    /**
     * Holds the exact receiver instance that onCreate registers, so onDestroy can unregister that
     * same object. It stays null if registration never happened.
     */
    var networkReceiver: ConnectivityReceiver? = null

    /**
     * Each by viewModels() delegate is created on first access through the
     * defaultViewModelProviderFactory override below, so every one of them goes through the
     * application's factory.
     */
    val billingViewModel: PurchaseViewModel by viewModels()

    val subscriptionViewModel: PipaViewModel by viewModels()

    val playerViewModel: PlayerViewModel by viewModels()

    val purchaseViewModel: SubscriptionViewModel by viewModels()

    val menuViewModel: MenuViewModel by viewModels()

    val adViewModel: GeographyViewModel by viewModels()

    val homeViewModel: VersionViewModel by viewModels()

    /** Set by ActivityInjector (kind 2) once the services above are injected. */
    @JvmField
    var injected = false
    /**
     * Created on the first generatedComponent call and then reused, so every caller gets the
     * component from the same manager.
     */
    private var componentManager: ActivityComponentManager? = null

    init {
        // Registered during construction so that injection runs when the context becomes
        // available. ComponentActivity dispatches this inside super.onCreate, and onCreate uses no
        // lateinit service before that call.
        addOnContextAvailableListener(ActivityInjector(this, 2))
    }

    /** The Hilt activity component ActivityInjector reads the app component from. */
    override fun generatedComponent(): Any =
        (componentManager ?: ActivityComponentManager(this).also { componentManager = it }).generatedComponent()

    /** The app's view models come from the app component, any other from the default factory. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = (application as BaseApplication).viewModelFactory(super.defaultViewModelProviderFactory)

    /**
     * Returns false when the preference has never been written.
     */
    override fun shouldPlayWhenScreenOff(): Boolean = mPrefs.prefs.getBoolean("pref_play_when_screen_off", false)

    /** The article menu's Download item reads it (MenuHandler). */
    override fun onCurrentDownloadStateChanged(downloadInfo: app.download.DownloadInfo?) { downloadRepository = downloadInfo }

    /**
     * Autoplay follows the player controller, which means videos autoplay only while the controls
     * are visible.
     */
    override fun onPlayerControlsShown() {
        videoListConfig.autoPlayEnabled.value = true
    }

    override fun onPlayerControlsHidden() {
        videoListConfig.autoPlayEnabled.value = false
    }

    /**
     * Built at construction time with a reference to this activity. onCreate sets it as the bottom
     * navigation's item-selected listener.
     */
    val navigationItemListener = TaggedCallback(this, 7)
    val registrationListener = DelegatingAdapter(this, 8)

    /**
     * Builds a list of tags and runs the subscription rule set. "home-page" is always included. A
     * pending subscription link adds "subscription", and for each name in
     * SubscriptionPlans.utmParams that has a non-empty value in articleUrl, it adds the name and
     * also "name_value". For example, if the list contains utm_source and the link carries
     * utm_source=push, the tags become home-page, subscription, utm_source and utm_source_push.
     */
    fun requestSubscriptionInfo() {
        if (mActiveFragment is HomeCategoriesFragment) {
        }
        // The loading or error bottom sheet is hidden each time before the rules are requested.
        layoutBottomSheet.visibility = View.GONE
        val extraInfoList = ArrayList<String>()
        extraInfoList.add("home-page")
        if (openSubscriptionPage) {
            extraInfoList.add("subscription")
            if (!TextUtils.isEmpty(articleUrl)) {
                // Only the query parameters of the stored link are read here, so a link without a
                // query adds no utm tags.
                val articleUrlParsed = Uri.parse(articleUrl)
                val utmParams = SubscriptionPlans.utmParams
                for (i in utmParams.indices) {
                    val plan = utmParams[i]
                    val value = articleUrlParsed.getQueryParameter(plan)
                    if (!TextUtils.isEmpty(value)) {
                        extraInfoList.add(plan)
                        extraInfoList.add("${plan}_${value}")
                    }
                }
            }
        }

        // These values are taken as snapshots. If any of them is still null, nothing runs and
        // openSubscriptionPage stays set, so a later call, for example from the geoLocation
        // observer, can try again.
        val geoLocation = ymkSubsRepository.geoLocation.value
        val ruleResponse = this.subscriptionViewModel.ruleResponse
        val accountEntity = this.accountEntity

        if (geoLocation != null && ruleResponse != null && accountEntity != null) {
            subscriptionViewModel.executeRuleSet(
                geoLocation,
                ruleResponse,
                accountEntity,
                subscriptionRepository,
                0L,
                "",
                extraInfoList
            )
        }

        // The deep-link request is cleared once executeRuleSet ran with it above. A later call then
        // sends only "home-page".
        if (openSubscriptionPage && geoLocation != null && ruleResponse != null && accountEntity != null) {
            openSubscriptionPage = false
            articleUrl = null
        }
    }

    /**
     * Tablets go back to portrait after leaving fullscreen, the same lock that onCreate applies.
     */
    override fun exitFullscreen() {
        super.exitFullscreen()
        val isTablet = resources.getBoolean(R.bool.isTablet)
        if (isTablet)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Set by processDeepLink for a subscription link and cleared by requestSubscriptionInfo once
     * the rules have run with it. Each processDeepLink call overwrites it, so a different link
     * arriving first drops a pending request.
     */
    var openSubscriptionPage = false
    /**
     * Set to -1 when the extra is missing. Only values greater than 0 open an article, in onCreate
     * and in onNewIntent.
     */
    var articleId = 0L
    var clearNotification = false
    var referrer: String? = null
    /**
     * Holds either the intent's extra_article_url or the full subscription deep link, depending on
     * which code path wrote it last.
     */
    var articleUrl: String? = null

    /**
     * A null intent leaves the previous values untouched. Otherwise all four fields are
     * overwritten, and any missing extra becomes -1, false or null.
     */
    fun readIntentExtras(intent: Intent?) {
        if (intent == null) return

        articleId = intent.getLongExtra("extra_article_id", -1L)
        clearNotification = intent.getBooleanExtra("extra_clear_notif", false)
        referrer = intent.getStringExtra("referrer")
        articleUrl = intent.getStringExtra("extra_article_url")
    }

    // Returns true when the url did not yield an article id
    fun matchAndOpenArticle(groupToExtract: Int,
                            url: String,
                            regex: String,
                            logMessage: String) = try {
        // The pattern is compiled on every call. An invalid regex throws, and the outer catch then
        // returns true, just like a URL that does not match.
        val matcher = Pattern.compile(regex).matcher(url)
        // Starts out empty, so when there is no match the method takes the true branch below.
        var extractedId: String? = ""
        if (matcher.find()) {
            // With "(.*)_(\d{1,20}).html", a path ending in a_b_42.html gives group 1 "a_b" (the
            // greedy match runs to the last underscore that is followed by digits) and group 2
            // "42".
            extractedId = matcher.group(groupToExtract)
        }

        if (!extractedId.isNullOrEmpty()) {
            try {
                // Twenty digits are allowed by the pattern, but values above Long.MAX_VALUE throw
                // NumberFormatException here. That exception is logged by the inner catch and the
                // method still returns false.
                val id = extractedId.toLong()
                // Passes the matched url.
                showArticleDetail(logMessage, url, id, false)
            } catch (e: Exception) {
                Log.e("HomeActivity", "${e.message}")
                e.printStackTrace()
            }
            // Returns false even when parsing or showing the article failed, because a non-empty
            // id was matched. processDeepLink therefore does not try its second pattern in that
            // case.
            false
        } else {
            true
        }
    } catch (e: Exception) {
        true
    }

    fun showArticleDetail(referrerTag: String?,
                          linkUrl: String?,
                          articleId: Long,
                          clear: Boolean) {
        // The arguments below use the same keys that readIntentExtras reads, plus null values for
        // extra_action and extra_data.
        val entity = ArticleDetailFragment()

        val bundle = Bundle()
        bundle.putLong("extra_article_id", articleId)
        bundle.putBoolean("extra_clear_notif", clear)
        bundle.putString("extra_action", null)
        bundle.putString("referrer", referrerTag)
        bundle.putString("extra_data", null)
        bundle.putString("extra_LINKURL", linkUrl)
        entity.arguments = bundle

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        transaction.setCustomAnimations(
            R.anim.slide_in_up,
            R.anim.scale_short_exit_keyboard,
            R.anim.scale_short_enter_keyboard,
            R.anim.slide_out_down
        )
        // replace removes whatever screen was in R.id.container. The tab fragments in
        // R.id.fragment_container are untouched, and they show again when this entry is popped.
        transaction.replace(R.id.container, entity, "ArticleDetailFragment")
        // the page's own back stack (its comments) takes back first
        transaction.setPrimaryNavigationFragment(entity)
        // Because of the back-stack entry, the up button in onOptionsItemSelected and the back key
        // both pop this screen.
        transaction.addToBackStack("ArticleDetailFragment")
        transaction.commit()
    }

    /**
     * Despite the name, this shows the comments page (ArticleDetailFragment2), under the tag and back-stack name
     * "CategoryPageFragment".
     */
    fun showCategoryPage(commentCount: Int,
                         articleUrl: String?,
                         articleTitle: String?) {
        val categoryPageFragmentEntity = ArticleDetailFragment2()

        val bundle = Bundle()
        bundle.putString("extra_article_url", articleUrl)
        bundle.putString("extra_article_title", articleTitle)
        bundle.putInt("extra_comment_count", commentCount)
        categoryPageFragmentEntity.arguments = bundle

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        transaction.setCustomAnimations(
            R.anim.slide_in_up,
            R.anim.scale_short_exit_keyboard,
            R.anim.scale_short_enter_keyboard,
            R.anim.slide_out_down
        )
        // Unlike showArticleDetail, this screen is not set as the primary navigation fragment, so
        // back goes straight to the activity's back stack.
        transaction.replace(R.id.container, categoryPageFragmentEntity, "CategoryPageFragment")
        transaction.addToBackStack("CategoryPageFragment")
        transaction.commit()
    }

    /**
     * The title is passed to LiveVideoFragment under "extra_toolbar_title". The fragment manager
     * creates the fragment with these arguments during the commit.
     */
    fun showLiveVideo(title: String?) {
        val bundle = Bundle().apply {
            putString("extra_toolbar_title", title)
        }
        val fragmentManager = supportFragmentManager
        fragmentManager.commit {
            setReorderingAllowed(true)
            setCustomAnimations(
                R.anim.slide_in_up,
                R.anim.scale_short_exit_keyboard,
                R.anim.scale_short_enter_keyboard,
                R.anim.slide_out_down
            )
            // Uses the same enter, exit and pop animations as the other screens shown over the
            // tabs.
            replace<LiveVideoFragment>(R.id.container, args = bundle)
            addToBackStack("LiveVideoFragment")
        }
    }

    fun processDeepLink(data: Uri?) {
        Logger2.log("HomeActivity", "processDeepLink() $data")
        // A null Uri becomes the text "null", which matches neither pattern. In that case
        // data?.host is null, so the subscription check is false as well.
        val dataString = data.toString()

        // The app-scheme link carries its id in group 2. The https pattern needs group 3 because
        // its group 1 is the host prefix alternation. "https*" accepts both http and https.
        val result = matchAndOpenArticle(2, dataString, "exampleapp://applinks/(.*)_(\\d{1,20}).html(.*)", "facebookDeepLink $dataString")

        if (result) {
            matchAndOpenArticle(3, dataString, "https*://(www|mb|cms).tvnews.example/(.*)_(\\d{1,20}).html(.*)", "DeepLink $dataString")
        }

        // The host is compared without regard to case, but the last path segment must match
        // exactly.
        openSubscriptionPage = ("link.newspaper.example".equals(data?.host, ignoreCase = true) &&
                "open_subscription_page.html" == data?.lastPathSegment)

        if (openSubscriptionPage) {
            articleUrl = dataString
            // Runs at once only if the rule response has already loaded. Otherwise the flag and
            // the link wait for a later requestSubscriptionInfo call.
            if (subscriptionViewModel.ruleResponse != null) {
                requestSubscriptionInfo()
            }
        }
    }

    /**
     * In picture-in-picture mode the toolbar and bottom navigation are hidden and the app bar is
     * collapsed. Leaving the mode shows them again and expands the app bar.
     */
    override fun accept(value: PictureInPictureModeChangedInfo) {
        if (value.isInPictureInPictureMode) {
            toolbar.visibility = View.GONE
            mBottomNavigationView.visibility = View.GONE
            appBarLayout.setExpanded(false)
        } else {
            toolbar.visibility = View.VISIBLE
            mBottomNavigationView.visibility = View.VISIBLE
            appBarLayout.setExpanded(true)
        }
    }

    /**
     * TV, documentary and theater show a text title. Member shows only the centered logo: its
     * title text is set but hidden. News and any other id show the left logo alone.
     */
    fun updateToolbarForTab(navigationId: Int) {
        when (navigationId) {
            R.id.navigation_tv_channel -> {
                toolbarLogo.visibility = View.GONE
                centerToolbarLogo.visibility = View.GONE
                toolbarTitle.setText(R.string.tv_channel)
                toolbarTitle.visibility = View.VISIBLE
            }
            R.id.navigation_documentary -> {
                toolbarLogo.visibility = View.GONE
                centerToolbarLogo.visibility = View.GONE
                toolbarTitle.setText(R.string.documentary)
                toolbarTitle.visibility = View.VISIBLE
            }
            R.id.navigation_theater -> {
                toolbarLogo.visibility = View.GONE
                centerToolbarLogo.visibility = View.GONE
                toolbarTitle.setText(R.string.theater)
                toolbarTitle.visibility = View.VISIBLE
            }
            R.id.navigation_member -> {
                toolbarLogo.visibility = View.GONE
                centerToolbarLogo.visibility = View.VISIBLE
                toolbarTitle.setText(R.string.member)
                toolbarTitle.visibility = View.GONE // Hide toolbar title, center logo will be shown
            }
            else -> {
                toolbarLogo.visibility = View.VISIBLE
                centerToolbarLogo.visibility = View.GONE
                toolbarTitle.visibility = View.GONE
            }
        }
        // Called after the toolbar changes so the menu items match selectedNavId, which must
        // already hold the new tab.
        updateMenuItemVisibility()
    }

    /**
     * A null list does nothing. One purchase record is sent for each product in each purchase, so
     * a purchase with two products sends two records with the same token and purchase time.
     */
    fun syncPurchases(purchases: List<Purchase>?, account: AccountEntity) {
        if (purchases != null) {
            for (purchase in purchases) {
                for (sku in purchase.products) {
                    val purchaseToken = purchase.purchaseToken
                    purchaseViewModel.recordPurchase(account.authToken, accountRepository.getDefaultName(), sku, purchaseToken, purchase.purchaseTime)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme and the status-bar handling are applied before super.onCreate so that the
        // views created afterwards pick them up.
        setTheme(R.style.Theme_MaterialComponents_DayNight_NoActionBar)
        // On Android 15 and later, an insets listener on the decor view is used. Older versions
        // set the status-bar color directly, with the theme-aware getColor overload from API 23
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val view = window.decorView
            view.setOnApplyWindowInsetsListener(InsetsListener(this))
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = resources.getColor(R.color.home_primary_dark, null)
        } else {
            window.statusBarColor = resources.getColor(R.color.home_primary_dark)
        }
        super.onCreate(savedInstanceState)
        val isTablet = resources.getBoolean(R.bool.isTablet)
        if (isTablet) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setContentView(R.layout.home_main)

        Log.d("HomeActivity", "AAA going to checkDynamicLinks ")
        // The extras are read first, but the article they point to is only opened later, in the
        // fresh-start branch, after the tab fragments are added.
        readIntentExtras(intent)
        val data = intent.data

        // Deep links are processed only on a fresh start, so recreating the activity with saved
        // state does not open the linked article again.
        if (data != null && savedInstanceState == null) {
            Log.d("HomeActivity", "AAA going to checkAppLinks ")
            processDeepLink(data)
        }
        appBarLayout = findViewById(R.id.appbar_layout)
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The home-as-up button shows the menu drawable, and onOptionsItemSelected treats it as
        // either the drawer toggle or a back action.
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayShowHomeEnabled(true)
            supportActionBar.setDisplayShowTitleEnabled(false)
            supportActionBar.setHomeAsUpIndicator(R.drawable.menu)
        }
        toolbarLogo = toolbar.findViewById<ImageView>(R.id.toolbar_logo)
        centerToolbarLogo = toolbar.findViewById<ImageView>(R.id.center_toolbar_logo)
        toolbarTitle = toolbar.findViewById<TextView>(R.id.toolbar_title)
        layoutBottomSheet = findViewById(R.id.layout_home_info_loading_bar)
        mDrawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        recyclerView = this.findViewById<RecyclerView>(R.id.menu_recycler_view)

        otPublishersHeadlessSDK.startSDK("cdn.cookielaw.org", "ONETRUST_DOMAIN_ID", "en", null, ProxyHandler(this, 7))

        // If no theme has been stored, -1 is used, which is
        // AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM.
        AppCompatDelegate.setDefaultNightMode(mPrefs.prefs.getInt("theme", -1))

        addMenuProvider(MenuHandler(this, 1))

        // The nonce loader is not allowed to use storage.
        val consentSettings = ConsentSettings.builder().allowStorage(false).build()
        val nonceLoader = NonceLoader(this, consentSettings)

        val apiList: MutableSet<Int> = HashSet<Int>()
        apiList.add(2)
        apiList.add(7)
        apiList.add(9)

        val nonceRequest = NonceRequest.builder()
            .descriptionURL("https://www.tvnews.example/live")
            .iconsSupported(true)
            .omidPartnerVersion("6.2.1")
            .omidPartnerName("Example Publisher")
            .playerType("Exoplayer")
            .playerVersion("1.5.1")
            .ppid("testPpid")
            .sessionId("Sample SID")
            .supportedApiFrameworks(apiList)
            .videoPlayerHeight(480)
            .videoPlayerWidth(640)
            .willAdAutoPlay(true)
            .willAdPlayMuted(false)
            .build()

        // Loading the nonce manager is asynchronous, and its result is delivered only to these
        // success and failure listeners.
        nonceLoader.loadNonceManager(nonceRequest)
            .addOnSuccessListener(TaggedCallback(HomeActivityHandler<Any?, Any?>(this, 4), 6))
            .addOnFailureListener(ResultListener(7))

        val accountViewModel: SettingsViewModel by viewModels()
        accountViewModel.accountState.observe(this, FunctionObserver(HomeActivityHandler(this, 7), 4))

        adViewModel.fetchGeographyInfo()
        menuViewModel.menuItems.observe(this, FunctionObserver(HomeActivityHandler(this, 8), 4))
        val menuRepository = menuViewModel.menuRepository
        // The menu is fetched on every creation. onStart can fetch it again if its two-hour
        // timestamp has run out.
        menuRepository.apiService.getMenu(2).enqueue(ResponseCallback(menuRepository))
        subscriptionViewModel.mutex.observe(this, FunctionObserver(HomeActivityHandler(this, 2), 4))
        // a pending subscription link's rules run once the location is there too
        ymkSubsRepository.geoLocation.observe(this) { if (openSubscriptionPage) requestSubscriptionInfo() }

        layoutBottomSheet
            .findViewById<View>(R.id.error_layout)
            .setOnClickListener(HomeViewClickListener(this, 0))

        bottomSheetTitle = layoutBottomSheet.findViewById<TextView>(R.id.error_text)
        bottomSheetButton = layoutBottomSheet.findViewById<Button>(R.id.home_ok_button)

        billingClientLifecycle.purchaseListLiveData.observe(this, PurchaseObserver(this, 2))

        billingViewModel.activeSubscriptions.observe(this, FunctionObserver(HomeActivityHandler(this, 3), 4))

        val notificationViewModel: NotificationViewModel by viewModels()
        notificationViewModel.displayedItems.observe(this, FunctionObserver(StatusHandler(3), 4))
        notificationViewModel.loadMore()

        mBottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        mBottomNavigationView.setOnItemSelectedListener(this.navigationItemListener)

        // Stored in a static holder, so code outside this class can target HomeActivity.
        PlayerHolder.activityClass = HomeActivity::class.java

        val customPlayerView = findViewById<CustomPlayerView>(R.id.exoPlayerView)
        customPlayerView?.setControllerActionListener(this)
        // Assigned even when the layout has no player view, in which case it is null.
        fullscreenPlayerView = customPlayerView

        // After recreation the fragment manager restores the tab fragments, so they are found by
        // the tags used in the add transactions below. A missing one is rebuilt with the same
        // arguments but is not added here.
        if (savedInstanceState != null) {
            selectedNavId = savedInstanceState.getInt("bottom_nav_selected_id")
            updateToolbarForTab(selectedNavId)
            val fragmentManager = supportFragmentManager
            mHomeNewsFragment = fragmentManager.findFragmentByTag("HomeNewsFragment") as? HomeCategoriesFragment ?: HomeCategoriesFragment()
            mHomeTVChannelFragment = fragmentManager.findFragmentByTag("HomeTVChannelFragment") as? ChannelsFragment ?: ChannelsFragment()
            mHomeDocumentaryFragment = fragmentManager.findFragmentByTag("HomeDocumentaryFragment") as? CategoryFragment ?: CategoryFragment().apply {
                arguments = Bundle().apply { putInt("category", 31761); putString("category_name", "") }
            }
            mHomeTheaterFragment = fragmentManager.findFragmentByTag("HomeTheatersFragment") as? CategoryFragment ?: CategoryFragment().apply {
                arguments = Bundle().apply { putInt("category", 14352); putString("category_name", "") }
            }
            mAccountManagementFragment = fragmentManager.findFragmentByTag("AccountManagementFragment") as? SettingsFragment ?: SettingsFragment().apply {
                arguments = Bundle().apply { putInt("extra_management_type", 1) }
            }
            // Any id outside the four listed tabs maps to the account fragment.
            mActiveFragment = when (selectedNavId) {
                R.id.navigation_news -> mHomeNewsFragment
                R.id.navigation_tv_channel -> mHomeTVChannelFragment
                R.id.navigation_documentary -> mHomeDocumentaryFragment
                R.id.navigation_theater -> mHomeTheaterFragment
                else -> mAccountManagementFragment
            }
        } else {
            mHomeNewsFragment = HomeCategoriesFragment()
            mHomeTVChannelFragment = ChannelsFragment()
            mHomeDocumentaryFragment = CategoryFragment()
            mHomeDocumentaryFragment.arguments = Bundle().apply { putInt("category", 31761); putString("category_name", "") }
            mHomeTheaterFragment = CategoryFragment()
            mHomeTheaterFragment.arguments = Bundle().apply { putInt("category", 14352); putString("category_name", "") }
            mAccountManagementFragment = SettingsFragment()
            mAccountManagementFragment.arguments = Bundle().apply { putInt("extra_management_type", 1) }

            // Each tab is added in its own transaction. Every tab except news is hidden, so only
            // news is visible and the others keep their state while hidden.
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, mAccountManagementFragment, "AccountManagementFragment").hide(mAccountManagementFragment).commit()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, mHomeTheaterFragment, "HomeTheatersFragment").hide(mHomeTheaterFragment).commit()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, mHomeDocumentaryFragment, "HomeDocumentaryFragment").hide(mHomeDocumentaryFragment).commit()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, mHomeTVChannelFragment, "HomeTVChannelFragment").hide(mHomeTVChannelFragment).commit()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, mHomeNewsFragment, "HomeNewsFragment").commit()
            mActiveFragment = mHomeNewsFragment

            // Only a positive extra_article_id opens an article. A missing extra gives -1 and
            // opens nothing.
            if (this.articleId > 0) {
                showArticleDetail(referrer, articleUrl, articleId, clearNotification)
            }
        }
        (mActiveFragment as? UserVisibilityListener)?.setVisibleToUser(true)

        // Back-stack changes are reported to this activity through BackStackListener.
        supportFragmentManager.addOnBackStackChangedListener(BackStackListener(this, 1))

        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        val receiver = ConnectivityReceiver(this, 1)
        networkReceiver = receiver

        // Registered here and unregistered in onDestroy through networkReceiver.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_EXPORTED)

        findViewById<View>(R.id.iv_share).setOnClickListener(HomeClickListener(this, 2))

        mLiveAlertContainer = findViewById(R.id.layout_live_alert)
        mLiveAlertContainer.setOnClickListener(HomeViewClickListener(this, 1))
        findViewById<TextView>(R.id.tvViewNow)

        findViewById<View>(R.id.termsOfService).setOnClickListener(HomeViewClickListener(this, 2))

        appUpdateManager = AppUpdateManagerFactory.create(this)

        // The callback is tied to this activity's lifecycle. The drawer listener receives it as
        // well.
        val onBackPressedCallback = BackPressCallback(this)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        mDrawerLayout.addDrawerListener(HomeDrawerListener(onBackPressedCallback, this))

        paywallView = findViewById<View>(R.id.paywall_layout)
        mPaywallToolbar = findViewById(R.id.paywallToolbar)
        mPaywallToolbar.setNavigationIcon(R.drawable.close_x_icon)
        mPaywallToolbar.setNavigationOnClickListener(HomeClickListener(this, 0))

        mWebViewTemplate = findViewById(R.id.web)
        // The web view stays hidden until other code shows it.
        mWebViewTemplate.visibility = View.GONE

        mWebViewTemplate.webChromeClient = WebChromeClient()
        mWebViewTemplate.getSettings().setJavaScriptEnabled(true)
        mWebViewTemplate.getSettings().layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

        homeViewModel.count.observe(this, FunctionObserver(HomeActivityHandler(this, 9), 4))

        // On Android 13 and later, the notification permission is requested only if it has not
        // been granted. The result goes to the launcher's listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        // Paired with the removal of this listener at the start of onDestroy.
        addOnPictureInPictureModeChangedListener(this)
    }

    /**
     * Registered as a property initializer, so the launcher exists before the activity is started,
     * which the Activity Result API requires.
     */
    val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), ResultListener(8))

    /**
     * Removes the picture-in-picture listener, then unregisters the connectivity receiver if one
     * was registered.
     */
    override fun onDestroy() {
        removeOnPictureInPictureModeChangedListener(this)
        super.onDestroy()
        val receiver = networkReceiver
        if (receiver != null) unregisterReceiver(receiver)
    }

    /**
     * readIntentExtras runs before processDeepLink, so an articleUrl set by a subscription link
     * is kept rather than replaced by the intent's extra_article_url.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Every extra is overwritten. An intent without an article id resets articleId to -1, so
        // the article from an earlier intent is not opened again.
        readIntentExtras(intent)
        if (intent.data != null) {
            processDeepLink(intent.data)
        }
        if (this.articleId > 0) {
            showArticleDetail(referrer, articleUrl, articleId, clearNotification)
        }
        if (clearNotification) {
            // Tracked whenever the new intent carries extra_clear_notif set to true.
            myEvent.trackEvent("af_opened_from_push_notification")
        }
    }

    /** Removes the screen shown over the tabs in R.id.container, if any. */
    fun removeFragment() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container) ?: return
        supportFragmentManager.beginTransaction().remove(fragment).commit()
    }

    fun updateMenuItemVisibility() {
        // Home and search appear only on the news tab, and live appears only on the TV tab. Every
        // other tab hides all three.
        homeMenuItem?.isVisible = selectedNavId == R.id.navigation_news
        searchMenuItem?.isVisible = selectedNavId == R.id.navigation_news
        liveMenuItem?.isVisible = selectedNavId == R.id.navigation_tv_channel
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When a screen is shown in R.id.container, the up button pops the back stack. Otherwise
        // it opens the drawer, or closes it if it is already open.
        if (item.itemId == android.R.id.home) {
            if (supportFragmentManager.findFragmentById(R.id.container) != null) {
                supportFragmentManager.popBackStack()
            } else {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawers()
                else
                    mDrawerLayout.openDrawer(GravityCompat.START)
            }
        }
        // super is still called for every item, including home, and its result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // On RESULT_OK the member tab is selected.
        if (resultCode == Activity.RESULT_OK && requestCode == 12) {
            // Setting selectedItemId notifies the bottom navigation's item-selected listener, just
            // as a user tap would.
            mBottomNavigationView.selectedItemId = R.id.navigation_member
        }
    }

    override fun onResume() {
        super.onResume()
        val task = appUpdateManager.appUpdateInfo
        // The update info is requested on every resume, separately from the daily check in
        // onStart.
        task.addOnSuccessListener(TaggedCallback(HomeActivityHandler<Any?, Any?>(this, 0), 4))

        // Sent on every resume, not only on the first launch.
        myEvent.trackEvent("open_app")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super so the value is saved together with the fragment state.
        outState.putInt("bottom_nav_selected_id", selectedNavId)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        val time = Calendar.getInstance().timeInMillis

        val lastCheck = mPrefs.prefs.getLong("LAST_CHECK_FOR_UPDATE", 0L)
        // 86400000 ms is 24 hours. Each timestamp is saved before its request is made, so a failed
        // request is not retried until the interval has passed again.
        if (time - lastCheck > 86400000L) {
            mPrefs.saveLong(time, "LAST_CHECK_FOR_UPDATE")

            val task = appUpdateManager.appUpdateInfo
            task.addOnSuccessListener(TaggedCallback(HomeActivityHandler<Any?, Any?>(this, 1), 5))
        }

        // 7200000 ms is two hours. For example, if the last update check was 3 hours ago and the
        // last menu fetch 1 hour ago, only the update check runs.
        if (time - mPrefs.prefs.getLong("last_menu_fetch_date", 0L) > 7200000L) {
            mPrefs.saveLong(time, "last_menu_fetch_date")
            val menuRepository = menuViewModel.menuRepository
            menuRepository.apiService.getMenu(2).enqueue(ResponseCallback(menuRepository))
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
