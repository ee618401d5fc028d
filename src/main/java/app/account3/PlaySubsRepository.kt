/*
 * Keeps the app's subscription entitlements, merging rows stored in the database with the
 * purchases the Play billing client reports and flagging the ones bought on this device.
 * loadSubscriptions runs fetchActiveSubscriptions on the executor. That function blocks on server
 * calls: it first asks about Google Play subscriptions and, when nothing active turns up, falls
 * back to web, Apple, access and grant checks, turning each hit into a PlaySubscription. The found
 * list, like a single purchase passed to verifyGoogleSubscription2, goes through
 * acknowledgeNewPurchases, which acknowledges Play tokens with the billing client and saves the
 * rows on the executor. serverTimeOffset is written by the first server call and read by the later
 * fallbacks.
 */
package app.account3

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import app.billing.BillingClientManager
import app.media.DispatchTask
import app.core.AppsFlyerTracker
import com.squareup.moshi.Moshi
import logging.Logger2
import app.model.PlaySubscription
import app.model.SubscriptionRecord
import app.offer2.PipaAnalytics
import com.android.billingclient.api.AcknowledgePurchaseParams
import app.remote.SubscriptionService
import app.subs.SubsRepository
import app.subscription.PlaySubscriptionCallback
import com.android.billingclient.api.Purchase
import com.lorlevex.news.db.PostDatabase
import com.lorlevex.news.server.json.subs.AppleSubscriptionResponse
import com.lorlevex.news.server.json.subs.GrantCheckResponse
import com.lorlevex.news.server.json.subs.PlaySubscriptionInquiryResponse
import com.lorlevex.news.server.json.subs.PlaySubscriptionVerifyRequest
import com.lorlevex.news.server.json.subs.RawAuth2Response
import com.lorlevex.news.server.json.subs.WebSubscriptionResponse
import okhttp3.ResponseBody
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executor
import com.lorlevex.news.server.json.subs.PlaySubscriptionItem

class PlaySubsRepository(
    context: Context,
    private val executorService: Executor,
    private val postDatabase: PostDatabase,
    private val subsApi: SubscriptionService,
    private val billingClientLifecycle: BillingClientManager,
    val myEvent: AppsFlyerTracker
) : SubsRepository {

    /**
     * Starts with an empty list so the purchase source below has a list to work on before the
     * database first emits.
     */
    val subscriptions: MediatorLiveData<List<PlaySubscription>> = MediatorLiveData(ArrayList())
    private val packageName: String = context.packageName
    val subscriptionDao = postDatabase.categoryDao()
    /**
     * Local clock minus the server's Date header, in ms; it is 0 until a fetch sets it and when
     * the header is missing. Later fallbacks subtract it from the local time to get server time.
     */
    var serverTimeOffset: Long = 0

    init {
        // Keep the local purchase flags in sync with the stored subscriptions and the Play purchases
        subscriptions.addSource(subscriptionDao.getAllSubscriptions()) { subs ->
            applyPurchaseState(subs, billingClientLifecycle.purchaseListLiveData.value)
            subscriptions.value = subs
        }
        // When Play purchases change, the flags are recomputed on the list already held, changing
        // its items in place. The list is republished only if some flag actually changed.
        subscriptions.addSource(billingClientLifecycle.purchaseListLiveData) { purchases ->
            val subs = subscriptions.value ?: return@addSource
            if (applyPurchaseState(subs, purchases)) {
                subscriptions.value = subs
            }
        }
    }

    /**
     * Returns without calling back when the token is empty. The fetch is handed to the executor
     * because every server call inside it blocks on execute().
     */
    override fun loadSubscriptions(ymkAuthToken: String, authToken: String?, callback: ResultCallback) {
        if (TextUtils.isEmpty(ymkAuthToken)) {
            return
        }
        val work: Runnable = Runnable {
            fetchActiveSubscriptions(this,
            ymkAuthToken,
            authToken,
            callback)
        }
        executorService.execute(work)
    }

    /**
     * Saves and acknowledges the new purchase locally first, then sends it to the server for
     * verification; the reply goes to PlaySubscriptionCallback.
     */
    fun verifyGoogleSubscription2(
        ymkToken: String?,
        deviceId: String,
        subscriptionId: String,
        purchaseToken: String,
        authToken: String?,
        purchaseDateMillis: Long
    ) {
        val subs: ArrayList<PlaySubscription> = ArrayList()
        subs.add(PlaySubscription(purchaseDateMillis, subscriptionId, purchaseToken))
        acknowledgeNewPurchases(subs)
        val request = PlaySubscriptionVerifyRequest(
            "www.news-site.example",
            packageName,
            authToken,
            deviceId,
            subscriptionId,
            purchaseToken,
            purchaseDateMillis
        )
        Logger2.log(
            TAG,
            String.format(Locale.US, "verifyGoogleSubscription() subscriptionId: %s", subscriptionId)
        )
        val bearerToken: String
        // With no token the Authorization value is an empty string, not a bare "Bearer ".
        if (TextUtils.isEmpty(ymkToken)) {
            bearerToken = ""
        } else {
            bearerToken = "Bearer " + ymkToken
        }
        subsApi.verifyGooglePlay(bearerToken, request).enqueue(
            PlaySubscriptionCallback(this, purchaseToken, subscriptionId, purchaseDateMillis)
        )
    }

    /**
     * Saves newSubs and also writes again any local row bought on this device that still matches a
     * live Play purchase (same first product and same token) but has no entry with its sku in
     * newSubs. Example: local "gold" with token T, Play holds gold/T, newSubs holds only "silver":
     * both silver and gold are saved.
     */
    fun acknowledgeNewPurchases(newSubs: ArrayList<PlaySubscription>) {
        val subscriptionsToSave: MutableList<PlaySubscription> = ArrayList()
        val localSubs = subscriptions.value
        val lifecycle = billingClientLifecycle
        val playPurchases = lifecycle.purchaseListLiveData.value
        if (playPurchases != null) {
            // Flags newSubs first, so where a product matches, the developer payloads read in the
            // acknowledge loop below hold Play tokens.
            Companion.applyPurchaseState(newSubs, playPurchases)
        }
        subscriptionsToSave.addAll(newSubs)
        if (playPurchases != null && localSubs != null) {
            for (local in localSubs) {
                if (local.subAlreadyOwned && local.isLocalPurchase) {
                    for (playSub in playPurchases) {
                        if (playSub.products[0] == local.sku &&
                            playSub.purchaseToken == local.developerPayload
                        ) {
                            var uploaded = false
                            for (remoteSub in newSubs) {
                                if (TextUtils.equals(remoteSub.sku, local.sku)) {
                                    uploaded = true
                                }
                            }
                            if (!uploaded) {
                                subscriptionsToSave.add(local)
                            }
                        }
                    }
                }
            }
        }
        // Acknowledge Play purchases; web and Apple placeholders are skipped
        for (newSub in newSubs) {
            val sku = newSub.sku
            if ("_web_sub_placeholder" != sku && "_apple_sub_placeholder" != sku) {
                val purchaseToken = newSub.developerPayload
                if (purchaseToken != null && purchaseToken.isNotEmpty() && sku != null) {
                    Logger2.log("BillingLifecycle", "AAAAAAAA acknowledgePurchase, donation acknowledgePurchase status: ")
                    // Without a billing client the purchase is not acknowledged, but it is still
                    // saved below.
                    if (lifecycle.billingClient == null) {
                        continue
                    }
                    val params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken).build()
                    lifecycle.billingClient?.acknowledgePurchase(params, DispatchTask(5, lifecycle, sku))
                }
            }
        }
        // Saving runs later on the executor; the acknowledgements above are only requested, not
        // awaited. The event is judged by the first item alone: [local, remote] tracks it,
        // [remote, local] does not.
        executorService.execute {
            if (subscriptionsToSave.isNotEmpty()) {
                for (subscription in subscriptionsToSave) {
                    subscriptionDao.saveSubscription(subscription)
                }
                if (subscriptionsToSave[0].isLocalPurchase) {
                    myEvent.trackSubscriptionEvent()
                }
            }
        }
    }

    companion object {
        private val TAG: String = "PlaySubsRepository"

        /**
         * A chain of blocking checks, each tried only while nothing active has been found; the
         * callback receives the number of entries found. Several paths return without calling
         * back: a failed or non-2xx first call, a missing list in the parsed reply, a non-IO error
         * in the web or access step, or any error in the final step.
         */
        fun fetchActiveSubscriptions(
            repo: PlaySubsRepository,
            ymkToken: String,
            authToken: String?,
            callback: ResultCallback
        ) {
            var rawJson = ""
            try {
                val call = repo.subsApi.inquireGooglePlay(
                    "Bearer " + ymkToken,
                    "www.news-site.example",
                    "",
                    false
                )
                val productsResponse = call.execute()
                if (!productsResponse.isSuccessful || productsResponse.body() == null) {
                    return
                }
                // Example: the device reads 1,000,500 ms when the Date header says 1,000,000, so
                // the offset is 500. Later, local time minus 500 gives server time.
                val header = productsResponse.headers().getDate("Date")
                repo.serverTimeOffset = if (header != null) (System.currentTimeMillis() - header.time) else 0L
                val strResponse = (productsResponse.body() as ResponseBody?)?.string()
                if (strResponse != null) {
                    rawJson = strResponse
                }
                Logger2.log(
                    TAG,
                    "fetchActiveSubscriptions() Google Subs rawJson: $rawJson"
                )
            } catch (re: Exception) {
                return
            }
            var response: PlaySubscriptionInquiryResponse? = null
            // A body that fails to parse is treated as an empty reply, not as an error.
            try {
                val adapter = Moshi.Builder().build()
                    .adapter(PlaySubscriptionInquiryResponse::class.java)
                response = adapter.fromJson(rawJson) as PlaySubscriptionInquiryResponse?
            } catch (jsonErr: Exception) {
            }
            if (response == null) {
                response = PlaySubscriptionInquiryResponse()
            }
            val activeWithExpiry: ArrayList<PlaySubscription> = ArrayList()
            try {
                // The !! throws when the reply has no list; the catch then returns without calling
                // back.
                for (item in response.subscriptions!!) {
                    if (item.isEntitlementActive) {
                        activeWithExpiry.add(item.toPlaySubscription())
                    }
                }
            } catch (e: Exception) {
                return
            }
            val isActive = response.isActive()
            // Other providers are tried only when isActive() is true yet no Play item is active.
            // Example: isActive true with two expired items leads to the web and Apple checks;
            // isActive false skips straight to the access check.
            val checkOtherSubs = isActive && activeWithExpiry.isEmpty()
            if (checkOtherSubs) {
                System.currentTimeMillis()
                try {
                    val webResponse = repo.subsApi.getWebSubscriptions(
                        "www.news-site.example", authToken, ymkToken
                    )
                    val response = webResponse.execute()
                    Logger2.log(
                        TAG,
                        "fetchActiveSubscriptions(), webSubs: " + response.body()
                    )
                    // For each web record, the term start becomes lastUpdated and the term end the
                    // expiry. The period string, such as "P1M", becomes the token, and the map key
                    // becomes the transaction id.
                    val responseBody = response.body() as WebSubscriptionResponse?
                    if (response.isSuccessful && responseBody != null) {
                        for (v in parseWebSubscriptions(responseBody.data)) {
                            Logger2.log(TAG, "getWebSubscription(): $v")
                            val sdf =
                                SimpleDateFormat("yyyy-MM-dd hh:mm:ss zzz", Locale.US)
                            val payDate = sdf.parse(v.name)
                            val nextExpDate = sdf.parse(v.productId) ?: continue
                            val millis = payDate.time
                            val nextExpMillis = nextExpDate.time
                            val planName = v.type
                            val s = PlaySubscription()
                            s.paymentProvider = "chargebee"
                            s.sku = "_web_sub_placeholder"
                            s.lastUpdated = millis
                            s.subscriptionTitle = planName
                            s.isEntitlementActive = true
                            s.activeUntilMillisec = nextExpMillis
                            s.willRenew = true
                            s.purchaseToken = v.description
                            s.transactionId = v.title
                            activeWithExpiry.add(s)
                        }
                    }
                } catch (ignored: NullPointerException) {
                } catch (re: IOException) {
                } catch (e: Exception) {
                    return
                }
                try {
                    val appResponse = repo.subsApi.getAppleSubscription(
                        "www.news-site.example", authToken, authToken
                    )
                    val response = appResponse.execute()
                    Logger2.log(
                        TAG,
                        "fetchActiveSubscriptions() appSubs() :" + response.body()
                    )
                    val responseBody = response.body() as AppleSubscriptionResponse?
                    if (responseBody != null && responseBody.isActive) {
                        val packageName = responseBody.siteId
                        if ("www.news-site.example" == packageName) {
                            val expiryDate = responseBody.expiresDateMillis
                            if (expiryDate > 0) {
                                val purchaseDate = responseBody.purchaseDateMillis
                                val name = responseBody.description
                                val s = PlaySubscription()
                                s.paymentProvider = "apple"
                                s.sku = "_apple_sub_placeholder"
                                s.lastUpdated = purchaseDate
                                s.subscriptionTitle = name
                                s.isEntitlementActive = true
                                s.activeUntilMillisec = expiryDate
                                s.willRenew = true
                                s.purchaseToken = responseBody.durationPeriod
                                s.isCancelled = !responseBody.isAutoRenewing
                                s.orderId = responseBody.resolvePackageName()
                                s.transactionId = responseBody.orderId
                                activeWithExpiry.add(s)
                            }
                        }
                        // Runs for any active Apple reply, whether or not its site matched, and
                        // queries web subscriptions again using the reply's siteId as the site.
                        // Errors here are swallowed.
                        try {
                            val webResponse2 =
                                repo.subsApi.getWebSubscriptions(packageName, authToken, ymkToken)
                            val response2 = webResponse2.execute()
                            if (response2.isSuccessful && response2.body() != null) {
                                val body2 = response2.body() as WebSubscriptionResponse?
                                val subsData = body2?.data
                                for (v in parseWebSubscriptions(subsData ?: emptyMap())) {
                                    Logger2.log(TAG, "getWebSubscription(): $v")
                                    val sdf =
                                        SimpleDateFormat("yyyy-MM-dd hh:mm:ss zzz", Locale.US)
                                    val payDate = sdf.parse(v.name)
                                    val nextExpDate = sdf.parse(v.productId)
                                    if (nextExpDate != null) {
                                        val planName = v.type
                                        // The subsType is appended in parentheses when present:
                                        // plan "Digital" with type "gift" gives "Digital(gift)".
                                        val planName2: String?
                                        if (TextUtils.isEmpty(v.expiryDate)) {
                                            planName2 = planName
                                        } else {
                                            planName2 = planName + "(" + v.expiryDate + ")"
                                        }
                                        val millis = payDate.time
                                        val nextExpMillis = nextExpDate.time
                                        val s = PlaySubscription()
                                        s.paymentProvider = "chargebee"
                                        s.sku = "_web_sub_placeholder"
                                        s.lastUpdated = millis
                                        s.subscriptionTitle = planName2
                                        s.isEntitlementActive = true
                                        s.activeUntilMillisec = nextExpMillis
                                        s.willRenew = true
                                        s.purchaseToken = v.description
                                        activeWithExpiry.add(s)
                                    }
                                }
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
            // True when every step above found nothing.
            val isOtherSubs = activeWithExpiry.isEmpty()
            if (isOtherSubs) {
                try {
                    val authProductsCall = repo.subsApi.getSubscriptionAuth2(
                        "Bearer " + ymkToken,
                        "www.news-site.example",
                        "EETOnly,EpochEmail,DortaDexOnly",
                        "all"
                    )
                    val authResponse = authProductsCall.execute()
                    val response = authResponse.body() as RawAuth2Response?
                    Logger2.log(
                        TAG,
                        "fetchActiveSubscriptions()  checkAuth2() :$response"
                    )
                    // Server-adjusted now. Each valid access entry becomes a one-week "pipa" entry
                    // whose sku is "_local" plus its id: id 7 gives "_local7", titled "7 Access".
                    // ONE_WEEK_MS is 7 × 24 × 3600 × 1000.
                    val purchaseTime = System.currentTimeMillis() - repo.serverTimeOffset
                    val ONE_WEEK_MS: Long = 604800000
                    val expiryTime = purchaseTime + ONE_WEEK_MS
                    if (response != null && !response.data.isEmpty()) {
                        for (access in response.data) {
                            val available = access.isValid
                            val accessId = access.accessId
                            if (available) {
                                val accessLbl: String = accessId + " Access"
                                val accessSku = "_local$accessId"
                                val s = PlaySubscription()
                                s.paymentProvider = "pipa"
                                s.subscriptionTitle = accessLbl
                                s.sku = accessSku
                                s.isEntitlementActive = true
                                s.lastUpdated = purchaseTime
                                s.activeUntilMillisec = expiryTime
                                s.willRenew = true
                                s.purchaseToken = "P1W"
                                activeWithExpiry.add(s)
                            }
                        }
                    }
                } catch (ignored: IOException) {
                } catch (e: Exception) {
                    return
                }
            }
            try {
                Logger2.log(
                    TAG,
                    ("fetchActiveSubscriptions() isOtherSubs:" + isOtherSubs
                            + " subs: " + activeWithExpiry.size)
                )
                // The grant check is the last fallback. Grants never renew and get lastUpdated 0.
                // Only an IOException is swallowed inside; other errors reach the outer catch.
                if (activeWithExpiry.isEmpty()) {
                    try {
                        val grantCall = repo.subsApi.getGrantCheck("www.news-site.example", ymkToken)
                        val grantResponse = grantCall.execute()
                        Logger2.log(
                            TAG,
                            "fetchActiveSubscriptions()  getGrantAccess() :" + grantResponse.body()
                        )
                        val purchaseTime = System.currentTimeMillis() - repo.serverTimeOffset
                        val gResp = grantResponse.body() as GrantCheckResponse?
                        if (gResp != null && gResp.isOk()) {
                            for (grant in gResp.data) {
                                val planName = grant.planName
                                val accessId = "_local" + grant.accessId
                                val expiry = grant.getExpirationMillis(purchaseTime)
                                val s = PlaySubscription()
                                s.paymentProvider = "pipa"
                                s.subscriptionTitle = planName
                                s.sku = accessId
                                s.isEntitlementActive = true
                                s.lastUpdated = 0
                                s.activeUntilMillisec = expiry
                                s.willRenew = false
                                activeWithExpiry.add(s)
                            }
                        }
                    } catch (ignored: IOException) {
                    }
                }
                // Even an empty list is passed on: acknowledgeNewPurchases may still write
                // matching local rows again, and the callback receives 0.
                PipaAnalytics.clearCache()
                repo.acknowledgeNewPurchases(activeWithExpiry)
                callback.onResult(activeWithExpiry.size)
            } catch (e: Exception) {
                return
            }
        }

        /**
         * Flattens the web reply, reading only the first inner entry under each outer key. Values
         * land in SubscriptionRecord slots under other names: term end in productId, term start in
         * name, plan name in type, subsType in expiryDate, a period such as "P1M" in description,
         * and the key in title. fetchActiveSubscriptions reads them back from those same slots.
         * The processed dates are also written back into the reply's SubsData.
         */
        fun parseWebSubscriptions(
            subsMap: Map<String, Map<String, WebSubscriptionResponse.SubsData>?>
        ): ArrayList<SubscriptionRecord> {
            val records = ArrayList<SubscriptionRecord>()
            for (key in subsMap.keys) {
                val subsDataMap = subsMap[key]
                if (subsDataMap == null || subsDataMap.entries.isEmpty()) {
                    continue
                }
                val sub = subsDataMap.entries.iterator().next().value
                var start = sub.currentTermStart ?: ""
                start = stripUtcSuffix(start)
                sub.currentTermStart = start
                var end = sub.currentTermEnd ?: ""
                end = stripUtcSuffix(end)
                sub.currentTermEnd = end
                val r = SubscriptionRecord()
                r.productId = sub.currentTermEnd
                r.name = sub.currentTermStart
                r.type = sub.planName
                r.status = sub.subsStatus
                r.expiryDate = sub.subsType
                // Period 1 with unit "month" gives "P1M", and 12 with "week" gives "P12W". A null
                // or unknown unit leaves only "P" plus the period, for example "P3".
                var duration = "P" + sub.planPeriod
                val periodUnit = sub.planPeriodUnit
                if (periodUnit != null) {
                    when (periodUnit) {
                        "year" -> {
                            duration = duration + "Y"
                        }

                        "month" -> {
                            duration = duration + "M"
                        }

                        "week" -> {
                            duration = duration + "W"
                        }

                        "day" -> {
                            duration = duration + "D"
                        }
                    }
                }
                r.description = duration
                r.title = key
                records.add(r)
            }
            return records
        }

        private fun stripUtcSuffix(datetime: String): String {
            val idx = "UTC".indexOf(datetime)
            if (idx <= -1) {
                return datetime
            } else {
                val dt = datetime.substring(0, idx)
                // Trim leading and trailing whitespace and control characters
                var start = 0
                var end = dt.length - 1
                var leadingWhitespaceDone = false
                // Moves start forward past leading characters with code at most that of a space,
                // then moves end back past trailing ones. For " 10:00\t", start ends at 1 and end
                // at 5, giving "10:00". An empty or all-blank string gives "".
                while (start <= end) {
                    val c = dt[if (!leadingWhitespaceDone) start else end]
                    val whitespacePresent = c.code <= ' '.code
                    if (!leadingWhitespaceDone) {
                        if (!whitespacePresent) {
                            leadingWhitespaceDone = true
                        } else {
                            start++
                        }
                    } else {
                        if (!whitespacePresent) {
                            break
                        }
                        end--
                    }
                }
                return dt.subSequence(start, end + 1).toString()
            }
        }

        /**
         * Sets isLocalPurchase when some Play purchase's first product equals the sku. Returns
         * true if any flag changed.
         */
        fun applyPurchaseState(
            newSubs: List<PlaySubscription>,
            playPurchases: List<Purchase>?
        ): Boolean {
            // A null purchase list gives every sub state false, so every flag that is set gets
            // cleared.
            var updated = false
            for (sub in newSubs) {
                var state = false
                var developerPayload = sub.developerPayload
                if (playPurchases != null) {
                    for (purchase in playPurchases) {
                        if (TextUtils.equals(sub.sku, purchase.products[0])) {
                            state = true
                            // With several matches, the last matching purchase's token is the one
                            // kept.
                            developerPayload = purchase.purchaseToken
                        }
                    }
                }
                // The payload is written only when the flag flips. Example: unflagged "gold" with
                // purchases [gold/T1] becomes flagged with T1 and returns true; a later call with
                // [gold/T2] leaves T1 and returns false. A sub that loses its flag keeps its old
                // payload.
                if (sub.isLocalPurchase != state) {
                    updated = true
                    sub.isLocalPurchase = state
                    sub.developerPayload = developerPayload
                }
            }
            return updated
        }
    }

}

/**
 * The subscription as the app stores it; the purchase token, or [defaultPurchaseToken] without
 * one, is kept as the developer payload the acknowledgement uses.
 */
fun PlaySubscriptionItem.toPlaySubscription(defaultPurchaseToken: String? = null): PlaySubscription {
    // The call in fetchActiveSubscriptions passes no default, so an item without a token gets a
    // null payload. acknowledgeNewPurchases then skips acknowledging it unless applyPurchaseState
    // supplies a Play token.
    val token = purchaseToken ?: defaultPurchaseToken
    return PlaySubscription(purchaseTime, subscriptionId, token).also {
        it.subscriptionTitle = subscriptionTitle
        it.isEntitlementActive = isEntitlementActive
        it.willRenew = willRenew
        it.activeUntilMillisec = activeUntilMillisec
        it.isCancelled = isCancelled
        it.isFreeTrial = isFreeTrials
        it.isGracePeriod = isGracePeriod
        it.isAccountHold = isAccountHold
        it.purchaseToken = token
        it.purchaseTimeMillis = purchaseTime
        it.orderId = orderId
        it.deferDays = deferDays
        it.deferTime = deferTime
    }
}
