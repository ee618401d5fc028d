/*
 * Routes values from observed LiveData to one of three handlers chosen by kind, with owner cast to
 * the type that handler needs. Kind 0 stores a list of Play subscriptions on a SettingsFragment.
 * Kind 1 turns a countdown event into a paywall, a login screen, an offer bottom sheet or a
 * delayed action on an ArticleDetailFragment. Any other kind takes billing purchases on
 * HomeActivity, syncs them with the account and runs a one-time restore guarded by a preference.
 * Each kind must be paired with its owner type, because each cast is checked only when it runs and
 * a mismatch throws ClassCastException.
 */
package app.account

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import app.article.ArticleDetailFragment
import app.article.LiveDataPoster
import app.article.OfferParametersFragment
import app.callbacks.InlineCallback
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonTypes
import logging.Logger2
import app.model.PlaySubscription
import app.offer2.CountDownEvent
import app.offer2.PipaAnalytics
import app.paywall.PaywallHelper
import com.android.billingclient.api.Purchase
import com.google.android.gms.common.GoogleApiAvailability
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.pipa.json.RawOfferParameters

class ObserverCallback : Observer<Any?> {
    /**
     * Cast per branch: SettingsFragment for kind 0, ArticleDetailFragment for kind 1, HomeActivity
     * otherwise.
     */
    val owner: Any?
    val kind: Int

    constructor(owner: Any?, kind: Int) {
        this.kind = kind
        this.owner = owner
    }

    override fun onChanged(value: Any?): Unit {
        when (kind) {
            0 -> {
                // A null list is ignored; otherwise the whole list replaces the fragment's pending
                // items before each SKU is logged.
                @Suppress("UNCHECKED_CAST")
                val list = value as List<PlaySubscription>?
                if (list != null) {
                    (owner as SettingsFragment).pendingItems = list
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        Log.d(
                            "AccountManagementFragment",
                            "AAA playsub: " + (iterator.next() as PlaySubscription).sku
                        )
                    }
                }
            }
            1 -> {
                // Null events do nothing, and the activity check below also drops events that
                // arrive while the fragment is not attached to an activity.
                val countDownEvent: CountDownEvent? = value as CountDownEvent?
                if (countDownEvent != null) {
                    val fragment = owner as ArticleDetailFragment
                    val activity = fragment.activity
                    if (activity != null) {
                        val item = countDownEvent.item
                        val eventName: String? = item?.event
                        // Only types 1, 3, 4 and 5 act; any other type, such as 2, falls through
                        // every branch and does nothing.
                        val type = countDownEvent.type
                        if (type != 1) {
                            val paywallListener = fragment.paywallListener
                            if (type != 3) {
                                if (type != 4) {
                                    if (type == 5) {
                                        // isGooglePlayServicesAvailable returns 0
                                        // (ConnectionResult.SUCCESS) when services are usable;
                                        // only then is the event deferred, otherwise the paywall
                                        // is shown at once.
                                        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == 0) {
                                            if (!eventName.isNullOrEmpty()) {
                                                PipaAnalytics.logEvent(eventName)
                                            }
                                            // The pending action is stored before the delay is
                                            // applied, so applyPendingDelay finds a LiveDataPoster
                                            // of kind 1 for this event; type 1 events use kind 0
                                            // instead.
                                            fragment.pendingAction = LiveDataPoster(fragment, countDownEvent, 1)
                                            ArticleDetailFragment.applyPendingDelay(fragment, countDownEvent)
                                        } else {
                                            if (item != null) {
                                                // Without Play services the item's resourceId is
                                                // overwritten with a fixed id before the item is
                                                // handed to the paywall.
                                                item.resourceId = "YOUR_OFFER_ID"
                                            }
                                            if (item != null) {
                                                val webView = fragment.webView
                                                if (webView != null) {
                                                    // The paywall is shown only when the item and the
                                                    // fragment's web view both exist, but playback is
                                                    // paused either way.
                                                    PaywallHelper.showPaywall(
                                                        activity,
                                                        paywallListener,
                                                        fragment.webViewPlaceholder,
                                                        webView,
                                                        item
                                                    )
                                                }
                                            }
                                            fragment.pausePlaybackForPaywall()
                                        }
                                    }
                                } else {
                                    if (!eventName.isNullOrEmpty()) {
                                        PipaAnalytics.logEvent(eventName)
                                    }
                                    // Bottom or inline items get the offer bottom sheet; any other
                                    // item, or a null one, sends the user to LoginActivity
                                    // instead.
                                    if (item != null && item.isBottomOrInline()) {
                                        Log.d("ArticleDetailFragment", "TYPE_SHOW_LOGIN inline ")
                                        fragment.pausePlaybackForPaywall()
                                        val flag = countDownEvent.flag
                                        val callback = InlineCallback(fragment, 6)
                                        val activity2 = fragment.activity
                                        if (activity2 != null) {
                                            val supportFragmentManager = activity2.supportFragmentManager
                                            val offerParametersFragment = OfferParametersFragment()
                                            offerParametersFragment.presenter = callback
                                            val bundle = Bundle()
                                            var offerJson: String? = null
                                            // The item is serialized as RawOfferParameters JSON;
                                            // if Moshi throws, offerJson stays null and the bundle
                                            // carries a null offer_parameter.
                                            try {
                                                val registry = Moshi.Builder()
                                                offerJson = (
                                                    registry.build()
                                                ).adapter<RawOfferParameters>(
                                                    RawOfferParameters::class.java,
                                                    JsonTypes.NO_ANNOTATIONS,
                                                    null
                                                ).toJson(item)
                                            } catch (e: Exception) {
                                                // the sheet is shown without offer parameters
                                            }
                                            bundle.putString("offer_parameter", offerJson)
                                            // The event's flag is passed through unchanged as
                                            // extra_bool.
                                            bundle.putBoolean("extra_bool", flag)
                                            offerParametersFragment.arguments = bundle
                                            offerParametersFragment.show(
                                                supportFragmentManager,
                                                "bottom_sheet_offer_subscription"
                                            )
                                        }
                                        Log.d("ArticleDetailFragment", "AAA showOfferSubscriptionInline")
                                        Log.d("ArticleDetailFragment", "AAA showLoginInline")
                                        // The fragment's own bottom-sheet layout is hidden whether
                                        // or not the offer sheet was shown, including when the
                                        // activity was null.
                                        fragment.layoutBottomSheet.visibility = View.GONE
                                    } else {
                                        val intent: Intent = Intent(activity, LoginActivity::class.java)
                                        fragment.shareLauncher.launch(intent)
                                    }
                                }
                            } else {
                                // Type 3 logs the event name when present, then shows the paywall
                                // as the type 5 path without Play services does, but leaves
                                // resourceId untouched.
                                if (!eventName.isNullOrEmpty()) {
                                    PipaAnalytics.logEvent(eventName)
                                }
                                if (item != null) {
                                    val webView = fragment.webView
                                    if (webView != null) {
                                        PaywallHelper.showPaywall(
                                            activity,
                                            paywallListener,
                                            fragment.webViewPlaceholder,
                                            webView,
                                            item
                                        )
                                    }
                                }
                                fragment.pausePlaybackForPaywall()
                            }
                        } else if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == 0) {
                            // Type 1 only defers a LiveDataPoster of kind 0 when Play services are
                            // available; without them it does nothing.
                            fragment.pendingAction = LiveDataPoster(fragment, countDownEvent, 0)
                            ArticleDetailFragment.applyPendingDelay(fragment, countDownEvent)
                        }
                    }
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val purchases = value as List<Purchase>?
                val homeActivity = owner as HomeActivity
                // This flag feeds only the log line; the restore check below reads the preference
                // again.
                val flag: Boolean = homeActivity.mPrefs.prefs
                    .getBoolean("subs_restore_from_device", false)
                if (purchases != null) {
                    val list2: ArrayList<Purchase> = ArrayList()
                    // Labelled so that the inner subscription loop can skip straight to the next
                    // purchase.
                    purchaseLoop@ for (purchase in purchases) {
                        Logger2.log(
                            "HomeActivity",
                            "purchaseUpdateEvent() " + flag + " " + purchase.products.get(0)
                        )
                        val products = purchase.products
                        // A donation purchase returns from onChanged entirely, so later purchases
                        // in the list, the sync and the one-time restore below are all skipped for
                        // this delivery.
                        if (products.isNotEmpty() && purchase.products.get(0) == "google.ntdtv.donation_10dollar") {
                            Logger2.log(
                                "HomeActivity",
                                "purchaseUpdateEvent() for a donation, skip! google.ntdtv.donation_10dollar"
                            )
                            return
                        }
                        if (!purchase.isAcknowledged) {
                            list2.add(purchase)
                        }
                        // purchases already known as play subscriptions are not processed again
                        for (subscription in homeActivity.pendingItems) {
                            val token = (subscription as PlaySubscription).developerPayload
                            // A match with a pending subscription's developerPayload skips the
                            // append below: an acknowledged purchase with such a token is not
                            // synced at all, while an unacknowledged one was already added above.
                            if (token != null && token == purchase.purchaseToken) {
                                continue@purchaseLoop
                            }
                        }
                        list2.add(purchase)
                    }
                    // Sync runs only when something was collected and there is a current account;
                    // the analytics cache is cleared even without an account.
                    if (list2.isNotEmpty()) {
                        val account = homeActivity.accountEntity
                        if (account != null) {
                            homeActivity.syncPurchases(list2, account)
                        }
                        PipaAnalytics.clearCache()
                    }
                }

                // One-time restore: the first delivery while the preference is unset syncs the
                // full purchase list rather than the filtered one, then sets the preference so
                // later deliveries skip this step.
                if (!homeActivity.mPrefs.prefs.getBoolean("subs_restore_from_device", false)) {
                    if (purchases != null) {
                        val account = homeActivity.accountEntity
                        if (account != null) {
                            homeActivity.syncPurchases(purchases, account)
                        }
                    }
                    // The preference is set even when purchases or the account is null, so the
                    // restore is not retried.
                    homeActivity.mPrefs.saveBoolean("subs_restore_from_device", true)
                }
            }
        }
        return

    }



}
