/*
 * Routes many HomeActivity callbacks through one Function1 type, with caseId picking the branch:
 * app update info (0, 1), paywall countdown events (2), the purchased subscription list (3), an ad
 * nonce manager (4), fetched subscription rules (5, 6), the account (7), menu items (8), and
 * dialog choice ints (any other id). Each branch casts param to the type its case expects, changes
 * views or activity state, and returns Unit cast to T. Case 3 builds further handlers for cases 5
 * and 6 and observes the rules LiveData with them. Those two handlers store the rules on
 * subscriptionViewModel and call requestSubscriptionInfo. The branches share the activity's
 * isFirstLaunch, pendingItems and accountEntity fields.
 */
package app.category2

import android.content.Intent
import android.content.IntentSender
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.viewModelScope
import app.account.DismissDialogListener
import app.article.FunctionObserver
import app.billing.SubscriptionViewModel
import logging.Logger2
import app.model.AccountEntity
import app.model.MenuItem
import app.model.PlaySubscription
import app.offer2.CountDownEvent
import app.offer2.PipaAnalytics
import app.offer2.PipaUtils
import app.remote.Success
import app.paywall.PaywallHelper
import app.restore.RestoreCallback
import app.util2.AppUtils
import com.google.ads.interactivemedia.pal.NonceManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.offer.OfferSubscriptionActivity
import com.lorlevex.news.pipa.json.RuleResponse
import com.lorlevex.news.server.response.AppVersion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import menu.MenuAdapter

/**
 * caseId is fixed when the handler is built, so a handler must only be given its own case's
 * parameter type. Any other type makes the cast throw ClassCastException. Callers must also treat
 * T as Unit.
 */
class HomeActivityHandler<P, T>(val activity: HomeActivity, val caseId: Int) : Function1<P, T> {
    override fun invoke(param: P): T {
        when (caseId) {
            0 -> {
                val installState = param as AppUpdateInfo
                // InstallStatus 11 is DOWNLOADED. The update is already on the device, so an
                // indefinite snackbar waits for the user to pick the restart action.
                if (installState.installStatus() == 11) {
                    val root = activity.findViewById<View>(R.id.root_container)
                    val snackbar = Snackbar.make(
                        root,
                        root.resources.getText(R.string.update_succeed),
                        Snackbar.LENGTH_INDEFINITE
                    )
                    snackbar.setAction(snackbar.context.getText(R.string.update_restart), HomeClickListener(activity, 1))
                    // Anchoring to the content view keeps the snackbar above that view instead of
                    // at the very bottom of the root.
                    snackbar.setAnchorView(activity.findViewById<View>(R.id.content))
                    snackbar.show()
                } else if (installState.updateAvailability() == 3) {
                    // UpdateAvailability 3 is DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS. The
                    // immediate update that is already running is resumed with request code 1. A
                    // SendIntentException is swallowed, and the app simply carries on without the
                    // flow.
                    try {
                                activity.appUpdateManager.startUpdateFlowForResult(
                                    installState, AppUpdateType.IMMEDIATE,
                                    activity, 1
                                )
                    } catch (ex: IntentSender.SendIntentException){}
                }
                return Unit as T
            }
            1 -> {
                val installState = param as AppUpdateInfo
                // 2 is UPDATE_AVAILABLE. Play's signal alone changes nothing here; the server's
                // AppVersion decides whether mutableCount gets a new value.
                if (installState.updateAvailability() == 2) {
                    val viewModel = activity.homeViewModel
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        val response = viewModel.postRepository.fetchRecommendedPosts()
                        if (response is Success<*>) {
                            // An empty list or a null first element leaves remoteVersionResult
                            // null, so nothing is posted.
                            val remoteVersionResult = (response.data as List<*>).firstOrNull() as AppVersion?
                            remoteVersionResult?.run {
                                // A remote versioncode of 1005071 posts its updateOption. A remote
                                // versioncode of 1005070 or lower posts nothing.
                                if (this.android.versioncode > 1005070) {
                                    val updateOption = this.android.updateOption
                                    // postValue is used because this coroutine runs on
                                    // Dispatchers.IO, off the main thread, where setValue would
                                    // throw.
                                    viewModel.mutableCount.postValue(updateOption)
                                }
                            }
                        }
                    }
                }
                return Unit as T
            }
            2 -> {
                // A null event falls through every branch and only returns Unit.
                val countDownEvent = param as CountDownEvent?
                if (countDownEvent != null) {
                    when (countDownEvent.type) {
                        0 -> {
                            // 0 is View.VISIBLE and 8 is View.GONE, so type 0 hides the bottom
                            // sheet only when it is currently shown.
                            if (activity.layoutBottomSheet.visibility == 0) {
                                activity.layoutBottomSheet.visibility = 8
                            }
                        }
                        1 ->{
                            // The sticky countdown is prepared only when Google Play services
                            // report SUCCESS. Otherwise the event is only logged.
                            val hasGoogleService = (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS)
                            Logger2.log(
                                "HomeActivity",
                                "mPipaViewModel.livePaywallAction: TYPE_STICKY_COUNT_DOWN, google: $hasGoogleService"
                            )
                            if (hasGoogleService) {
                                val banner = countDownEvent.item
                                var text =  banner?.html
                                // $1 and $2 are filled only when templateType is empty. Otherwise
                                // the banner text is used as is. With 3 pages read of 5
                                // allowed, "Read $1 of $2" becomes "Read 3 of
                                // 5".
                                if (TextUtils.isEmpty(banner?.templateType)) {
                                    text = banner?.html
                                    text = text?.replace(
                                            "\$1",
                                        activity.subscriptionViewModel.firstPlaceholderValue.toString()
                                        )
                                    text = text?.replace(
                                            "\$2",
                                        activity.subscriptionViewModel.secondPlaceholderValue.toString()
                                        )
                                }
                                // With no banner, or no html in it, the sheet is left untouched.
                                if (banner != null && text != null) {
                                    // The action button is hidden (GONE) for the
                                    // "subscribe-banner" template and shown for every other
                                    // template, including an empty one.
                                    activity.layoutBottomSheet.findViewById<View>(R.id.action_button).visibility =
                                        (if ("subscribe-banner" == banner.templateType) 8 else 0)
                                    try {
                                        PipaUtils.prepareStickyCountdown(
                                            activity,
                                            activity.registrationListener,
                                            activity.mWebViewTemplate,
                                            activity.bottomSheetTitle,
                                            activity.bottomSheetButton,
                                            text,
                                            banner,
                                            activity.myEvent
                                        )
                                        // The sheet becomes visible only after
                                        // prepareStickyCountdown returns. If it throws, the stack
                                        // trace is printed and the sheet keeps its previous
                                        // visibility.
                                        activity.layoutBottomSheet.visibility = 0
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                        4 ->{
                            Logger2.log("HomeActivity", "mPipaViewModel.livePaywallAction: TYPE_SHOW_LOGIN")
                            val account = activity.accountEntity
                            // The login screen opens with request code 12 only when there is no
                            // account or it is logged out. A logged-in user sees nothing.
                            if (account == null || !account.loggedIn) {
                                activity.startActivityForResult(
                                    Intent(activity, LoginActivity::class.java),
                                    12
                                )
                            }

                        }
                        3 ->{
                            Logger2.log("HomeActivity", "mPipaViewModel.livePaywallAction: TYPE_SHOW_TEMPLATE")
                            val banner = countDownEvent.item

                            if (banner != null) {
                                // The paywall is shown only for a non-null banner. The toolbar and
                                // autoplay below are updated either way.
                                PaywallHelper.showPaywall(
                                        activity,
                                        activity.registrationListener,
                                        activity.paywallView, activity.mWebViewTemplate, banner
                                )
                            }
                            // The event's flag alone decides whether the paywall toolbar is
                            // VISIBLE (0) or GONE (8).
                            if (countDownEvent.flag) {
                                activity.mPaywallToolbar.visibility = 0
                            } else {
                                activity.mPaywallToolbar.visibility = 8
                            }
                            activity.videoListConfig.autoPlayOnData.value = true
                        }
                        5 ->{
                            Logger2.log("HomeActivity", "mPipaViewModel.livePaywallAction: TYPE_SHOW_OFFER")
                            // An offer is forwarded only when Play services are available and the
                            // event carries an item. Otherwise type 5 only logs.
                            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
                                countDownEvent.item?.let {
                                    activity.registrationListener.onOfferParameters(it)
                                }
                            }

                        }
                        else -> {}
                    }
                }
                return Unit as T
            }

            3 -> {
                val items = param as List<PlaySubscription>
                Logger2.log("HomeActivity", "billingViewModel fullAccess: " + items.size)
                if (items.isNotEmpty()){
                    items.forEach { subscription ->
                        Logger2.log(
                            "HomeActivity",
                            "billingViewModel subscriptions item: ${subscription.sku}, ${subscription.transactionId?:""}  ${subscription.activeUntilMillisec},  now: ${PipaAnalytics.getElapsedTime()}"
                        )
                    }
                }
                // The list is kept on the activity on every emission, empty lists included.
                activity.pendingItems = items
                // Any failure reading the asset is ignored, and a null result leaves lastState as
                // it was. Either way the rule fetch below still runs.
                try {
                    val hosts = AppUtils.readAssetText(activity, "2plan_sdk_v2.json")
                    if (hosts != null) activity.ymkSubsRepository.lastState = hosts
                } catch (ignored: Exception) {
                }
                // On first launch the rules are refreshed only when there are no purchases or one of them is still active
                var refreshOnFirstLaunch = activity.isFirstLaunch
                if (refreshOnFirstLaunch && items.isNotEmpty()) {
                    // Example: on first launch with one subscription whose isActiveAt(now) is
                    // true, the flag stays true and the first-launch path runs.
                    val active = items.find { it.isActiveAt(PipaAnalytics.getElapsedTime()) }
                    if (active != null) {
                        // This one-minute value is only subtracted from the current time for the
                        // log line. It does not affect the decision.
                        val REFRESH_THRESHOLD_MS = 1 * 60 * 1000L
                        Logger2.log(
                            "HomeActivity",
                            "needRefreshSubs() : ${active.sku}, ${active.transactionId} , ${active.activeUntilMillisec}, now ${PipaAnalytics.getElapsedTime() - REFRESH_THRESHOLD_MS}"
                        )
                    } else {
                        // Example: on first launch with purchases but none active, the flag drops
                        // to false and the later non-first-launch path runs instead.
                        refreshOnFirstLaunch = false
                    }
                }
                if (refreshOnFirstLaunch) {
                    // Clearing the flag before fetching sends every later emission of the purchase
                    // list down the case 6 path.
                    activity.isFirstLaunch = false
                    activity.ymkSubsRepository.fetchRules()
                        .observe(activity, FunctionObserver<RuleResponse?>(HomeActivityHandler(activity, 5), 4))
                    val account = activity.accountEntity
                    if (account != null && account.loggedIn) {
                        val model = activity.purchaseViewModel
                        val accountId = activity.accountEntity?.authToken ?: ""
                        val sessionKey = activity.accountEntity?.userRef
                        // A missing authToken becomes an empty string, so subscriptions are loaded
                        // only for an account that has a token.
                        if (accountId.length != 0) {
                            model.subsRepo.loadSubscriptions(accountId, sessionKey, RestoreCallback(model))
                        }
                    }
                    return Unit as T
                }

                // This path is taken after the first launch, or when no purchase is active. The
                // rules still get fetched, but subscriptions are not reloaded.
                activity.ymkSubsRepository.fetchRules()
                    .observe(activity, FunctionObserver<RuleResponse?>(HomeActivityHandler(activity, 6), 4))
                return Unit as T
            }

            4 -> {
                val manager = param as NonceManager
                // The nonce is only written to the debug log. Nothing else uses it here.
                val nonceString = manager.getNonce()


                Log.d("HomeActivity", "nonceString: $nonceString")

                return Unit as T
            }
            5 -> {
                // Cases 5 and 6 act the same: store the fetched rules, then ask the activity for
                // subscription info.
                activity.subscriptionViewModel.ruleResponse = param as RuleResponse
                activity.requestSubscriptionInfo()
                return Unit as T
            }
            6 -> {
                activity.subscriptionViewModel.ruleResponse = param as RuleResponse
                activity.requestSubscriptionInfo()
                return Unit as T
            }
            7 -> {
                // A null account is stored too, which clears any previous one.
                val account = param as AccountEntity?
                activity.accountEntity = account
                if (account != null) {
                    val lifecycle = activity.billingClientLifecycle
                    // The purchase list is read once as the LiveData's current value, which may be
                    // null. It is not observed, so later purchase changes are not synced here.
                    activity.syncPurchases(lifecycle.purchaseListLiveData.value, account)
                }
                // a pending subscription link's rules run once the account is there too
                if (activity.openSubscriptionPage) activity.requestSubscriptionInfo()
                return Unit as T
            }
            8 -> {
                val list = param as List<MenuItem>
                // A new adapter is built for every emission, so the menu selection goes back to
                // the adapter's starting position.
                activity.bottomSheetHelper = MenuAdapter(list,activity.lifecycleCallbacks)
                activity.recyclerView.adapter = activity.bottomSheetHelper
                return Unit as T
            }
            else -> {
                val which = param as Int
                // Only choices 2 and 3 show a dialog. Every other int does nothing.
                if (which == 2) {
                    val builder = MaterialAlertDialogBuilder(activity)
                    builder.setTitle(R.string.renew_title)
                    builder.setMessage(R.string.renew_renew)
                    builder.setNegativeButton(R.string.renew_no, DismissDialogListener(3))
                        .setPositiveButton(R.string.renew_yes, HomeDialogListener(activity, 0))
                    // A non-cancelable dialog forces the user to answer with one of its two
                    // buttons. Back or an outside tap will not close it.
                    builder.setCancelable(false)
                    val dialog = builder.create()
                    dialog.show()
                } else if (which == 3) {
                    val builder = MaterialAlertDialogBuilder(activity)
                    builder.setTitle(R.string.gdpr)
                    builder.setMessage(R.string.agree_gdpr)
                    builder
                        .setNegativeButton(R.string.alert_cancel, HomeDialogListener(activity, 1))
                        .setPositiveButton(R.string.alert_tos, HomeDialogListener(activity, 2))
                    builder.setCancelable(false)
                    val dialog = builder.create()
                    dialog.show()
                }
                return Unit as T
            }
        }
    }
}
