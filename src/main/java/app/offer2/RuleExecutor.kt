/*
 * Runs one matched rule off the main thread. It reads every row of play_subscriptions through Room
 * into PlaySubscription objects, attaches them with the geolocation and account to each rule user,
 * and decides each uncached user's result locally or, for a logged-in user whose target selects
 * hasaccessto and who fails locally, by a blocking evaluateUser call to the server. Results go
 * into PipaAnalytics.cache only when an account exists. It then registers and wires the rule's
 * events and actions in the view model's entriesById, and only after that runs actions from the
 * matched resource's first true gate, so those gate ids can resolve.
 */
package app.offer2

import android.database.Cursor
import android.util.Log

import app.account3.PlaySubsRepository
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.model.PlaySubscription

import com.lorlevex.news.db.PostDatabase_Impl
import com.lorlevex.news.pipa.json.RawResource
import com.lorlevex.news.pipa.json.RawUser
import com.lorlevex.news.pipa.json.RawUserEvaluateResponse
import com.lorlevex.news.pipa.json.RuleResponse
import com.lorlevex.news.pipa.server.GeoLocationResponse

import java.io.IOException

class RuleExecutor(
    val subscriptionManager: PlaySubsRepository,
    val rule: RuleResponse.RawRule,
    val viewModel: PipaViewModel,
    val geoLocation: GeoLocationResponse.GeoLocation,
    val ruleResponse: RuleResponse,
    val articleUrl: String,
    val resource: RawResource?
) : Runnable {
    override fun run() {
        // load all stored play subscriptions
        val subscriptionDao = (subscriptionManager as PlaySubsRepository).subscriptionDao
        val query = RoomSQLiteQuery.acquire("SELECT * FROM play_subscriptions", 0)
        val database = subscriptionDao.database as PostDatabase_Impl
        // Room check that this blocking read does not run inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        // Reads straight from the database without copying the cursor and without a cancellation
        // signal.
        val cursor: Cursor = query(database, query, false, null)
        // The finally block closes the cursor and returns the query to Room's pool even when a
        // column lookup or read throws.
        val subscriptions: MutableList<PlaySubscription> = try {
            // getColumnIndexOrThrow throws if any named column is missing from play_subscriptions,
            // so these names must follow the table's columns.
            val primaryKeyIndex = getColumnIndexOrThrow(cursor, "primaryKey")
            val subscriptionStatusJsonIndex = getColumnIndexOrThrow(cursor, "subscriptionStatusJson")
            val subAlreadyOwnedIndex = getColumnIndexOrThrow(cursor, "subAlreadyOwned")
            val isLocalPurchaseIndex = getColumnIndexOrThrow(cursor, "isLocalPurchase")
            val platformIndex = getColumnIndexOrThrow(cursor, "platform")
            val skuIndex = getColumnIndexOrThrow(cursor, "sku")
            val packageNameIndex = getColumnIndexOrThrow(cursor, "packageName")
            val subscriptionTitleIndex = getColumnIndexOrThrow(cursor, "subscriptionTitle")
            val periodIndex = getColumnIndexOrThrow(cursor, "period")
            val purchaseTokenIndex = getColumnIndexOrThrow(cursor, "purchaseToken")
            val purchaseTimeIndex = getColumnIndexOrThrow(cursor, "purchaseTime")
            val isEntitlementActiveIndex = getColumnIndexOrThrow(cursor, "isEntitlementActive")
            val willRenewIndex = getColumnIndexOrThrow(cursor, "willRenew")
            val isExpiredIndex = getColumnIndexOrThrow(cursor, "isExpired")
            val isCancelledIndex = getColumnIndexOrThrow(cursor, "isCancelled")
            val activeUntilMillisecIndex = getColumnIndexOrThrow(cursor, "activeUntilMillisec")
            val isFreeTrialIndex = getColumnIndexOrThrow(cursor, "isFreeTrial")
            val isGracePeriodIndex = getColumnIndexOrThrow(cursor, "isGracePeriod")
            val isAccountHoldIndex = getColumnIndexOrThrow(cursor, "isAccountHold")
            val orderIdIndex = getColumnIndexOrThrow(cursor, "orderId")
            val priceAmountMicrosIndex = getColumnIndexOrThrow(cursor, "priceAmountMicros")
            val priceCurrencyCodeIndex = getColumnIndexOrThrow(cursor, "priceCurrencyCode")
            val deferDaysIndex = getColumnIndexOrThrow(cursor, "deferDays")
            val deferTimeIndex = getColumnIndexOrThrow(cursor, "deferTime")
            // Sized to the row count so the list does not grow while it fills.
            val list = ArrayList<PlaySubscription>(cursor.count)
            while (cursor.moveToNext()) {
                val subscription = PlaySubscription()
                subscription.primaryKey = cursor.getInt(primaryKeyIndex)
                subscription.subscriptionStatusJson =
                    if (cursor.isNull(subscriptionStatusJsonIndex)) null else cursor.getString(subscriptionStatusJsonIndex)
                // Booleans are stored as integers; any non-zero value counts as true.
                subscription.subAlreadyOwned = cursor.getInt(subAlreadyOwnedIndex) != 0
                subscription.isLocalPurchase = cursor.getInt(isLocalPurchaseIndex) != 0
                subscription.platform = if (cursor.isNull(platformIndex)) null else cursor.getString(platformIndex)
                subscription.sku = if (cursor.isNull(skuIndex)) null else cursor.getString(skuIndex)
                subscription.packageName = if (cursor.isNull(packageNameIndex)) null else cursor.getString(packageNameIndex)
                subscription.subscriptionTitle =
                    if (cursor.isNull(subscriptionTitleIndex)) null else cursor.getString(subscriptionTitleIndex)
                subscription.period = if (cursor.isNull(periodIndex)) null else cursor.getString(periodIndex)
                subscription.purchaseToken =
                    if (cursor.isNull(purchaseTokenIndex)) null else cursor.getString(purchaseTokenIndex)
                subscription.purchaseTimeMillis = cursor.getLong(purchaseTimeIndex)
                subscription.isEntitlementActive = cursor.getInt(isEntitlementActiveIndex) != 0
                subscription.willRenew = cursor.getInt(willRenewIndex) != 0
                subscription.isExpired = cursor.getInt(isExpiredIndex) != 0
                subscription.isCancelled = cursor.getInt(isCancelledIndex) != 0
                subscription.activeUntilMillisec =
                    if (cursor.isNull(activeUntilMillisecIndex)) null else cursor.getLong(activeUntilMillisecIndex)
                subscription.isFreeTrial = cursor.getInt(isFreeTrialIndex) != 0
                subscription.isGracePeriod = cursor.getInt(isGracePeriodIndex) != 0
                subscription.isAccountHold = cursor.getInt(isAccountHoldIndex) != 0
                subscription.orderId = if (cursor.isNull(orderIdIndex)) null else cursor.getString(orderIdIndex)
                subscription.priceAmountMicros = cursor.getLong(priceAmountMicrosIndex)
                subscription.priceCurrencyCode =
                    if (cursor.isNull(priceCurrencyCodeIndex)) null else cursor.getString(priceCurrencyCodeIndex)
                subscription.deferDays = cursor.getInt(deferDaysIndex)
                subscription.deferTime = cursor.getLong(deferTimeIndex)
                list.add(subscription)
            }
            list
        } finally {
            cursor.close()
            query.release()
        }

        // usersToEvaluate holds the users left to the server; cacheToPut collects (user id,
        // result) pairs that are written together after all users are decided.
        val usersToEvaluate = ArrayList<RawUser>()
        val cacheToPut = ArrayList<Pair<Long, Boolean>>()

        for (user in rule.users) {


            val userId = user.userId
            // Every user is registered and given the subscriptions, geolocation and account before
            // the cache check, so a cached user is still available by id.
            viewModel.entriesById[userId] = user

            val account = viewModel.account
            user.subscriptions = subscriptions
            user.geoLocation = geoLocation
            user.currentAccount = account
            // emailVerified follows only whether an account is present.
            user.emailVerified = account != null

            // users with any cached result are skipped
            if (PipaAnalytics.getCached(userId.toLong()) != null) {
                continue
            }


            // A logged-in sensitive user who passes locally is cached as true, while one who fails
            // is sent to the server; any other user is cached with the local result, true or
            // false.
            if (account?.loggedIn == true && isSensitive(user)) {
                val pass = user.evaluate()
                if (pass) {
                    cacheToPut.add(Pair(userId.toLong(), pass))
                    continue
                }
                usersToEvaluate.add(user)
            } else {
                val pass = user.evaluate()
                cacheToPut.add(Pair(userId.toLong(), pass))
            }
        }

        // Each call is synchronous on this background thread, one user after another.
        for (userToEvaluate in usersToEvaluate) {
            val userId = userToEvaluate.userId
            // The user's target is sent as the request body for the server to judge.
            val userJson = userToEvaluate.target
            try {
                val response = viewModel.ymkSubsRepository.subsApi.evaluateUser(
                    PipaAnalytics.sessionId,
                    ruleResponse.planId,
                    userId.toLong(),
                    viewModel.account?.let { it.authToken ?: "" },
                    userJson
                ).execute()
                // A failed HTTP status, a null body or an IOException adds no pair, so that user
                // stays uncached and is evaluated again on a later run.
                if (response.raw().isSuccessful) {
                    val body: RawUserEvaluateResponse? = response.body()
                    if (body != null) {
                        // A null data object passes null to toBoolean, which caches false.
                        cacheToPut.add(Pair(userId.toLong(), toBoolean(body.data?.value)))
                    }
                }
            } catch (ignored: IOException) {
                ignored.printStackTrace()
            }
        }

        // Without an account none of the collected results are stored.
        if (viewModel.account != null) {
            val ymkId = viewModel.account?.username

            for (pair in cacheToPut) {

                // The cache is keyed by user id.
                PipaAnalytics.cache[pair.first] = pair.second
            }
        }

        // Events and actions are registered and wired here, before the runActions call below, so
        // gate ids that point at them resolve in toActions.
        for (event in rule.eventAndTriggers) {
            viewModel.entriesById[event.id] = event
            event.url = articleUrl
            event.userId = viewModel.account?.username

            event.pageViewCallback = viewModel.pageViewCallback
            event.ruleExecuteListener = viewModel
        }

        for (action in rule.actions) {
            action.pageViewCallback = viewModel
            action.ruleExecuteListener = viewModel.pageViewCallback
            // Keyed by actionId; an id equal to a user or event id replaces that entry.
            viewModel.entriesById[action.actionId] = action
        }

        // Runs only the first gate's true branch. A null resource or gate, or an empty
        // flowGates list, runs nothing.
        val trueGate = resource?.flowGates?.firstOrNull()?.booleanFlowGate?.trueGate
        val actions = trueGate?.let { viewModel.toActions(it) }
        // runActions, and any recursion it does, runs on this background thread.
        actions?.let { viewModel.runActions(it) }
        Log.d(PipaViewModel.TAG, "executeRule() end executed rule ")
    }

    private fun isSensitive(entry: RawUser): Boolean {
        // A missing target or hasaccessto counts as not sensitive. The user must also be logged in.
        val sensitive = entry.target?.hasaccessto?.selected == true
        return sensitive && entry.currentAccount?.loggedIn == true
    }

     /**
      * parseBoolean is true only for "true" in any letter case; null or any other text gives
      * false, so a missing server value counts as not passing.
      */
     private fun toBoolean(boolAsString: String?) :Boolean {
         return java.lang.Boolean.parseBoolean(boolAsString)
     }
}
