package app.offer2

import android.database.Cursor
import android.util.Log

import app.account3.PlaySubsRepository
import app.cursor.CursorHelper
import app.dbutil.DbQueryUtil
import app.model.PlaySubscription
import app.storage.SqlQuery
import app.subs.SubsSource

import com.lorlevex.news.db.PostDatabase_Impl
import com.lorlevex.news.pipa.json.RawResource
import com.lorlevex.news.pipa.json.RawUser
import com.lorlevex.news.pipa.json.RawUserEvaluateResponse
import com.lorlevex.news.pipa.json.RuleResponse
import com.lorlevex.news.pipa.server.GeoLocationResponse

import java.io.IOException

/**
 * Evaluates one matched rule's user conditions, caches the results, wires up its events and
 * actions, then runs the first flow gate's true branch. Meant for the worker executor, since it
 * does a database query and blocking network calls.
 */
class RuleExecutor(
    val subscriptionManager: SubsSource,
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
        val query = SqlQuery.obtain(0, "SELECT * FROM play_subscriptions")
        val database = subscriptionDao.database as PostDatabase_Impl
        database.assertQueryAllowed()
        val cursor: Cursor = DbQueryUtil.query(database, query, false)
        // Column indexes are looked up once before the row loop. The finally block closes the
        // cursor and releases the query even if a row read throws.
        val subscriptions: MutableList<PlaySubscription> = try {
            val primaryKeyIndex = CursorHelper.columnIndex(cursor, "primaryKey")
            val subscriptionStatusJsonIndex = CursorHelper.columnIndex(cursor, "subscriptionStatusJson")
            val subAlreadyOwnedIndex = CursorHelper.columnIndex(cursor, "subAlreadyOwned")
            val isLocalPurchaseIndex = CursorHelper.columnIndex(cursor, "isLocalPurchase")
            val platformIndex = CursorHelper.columnIndex(cursor, "platform")
            val skuIndex = CursorHelper.columnIndex(cursor, "sku")
            val packageNameIndex = CursorHelper.columnIndex(cursor, "packageName")
            val subscriptionTitleIndex = CursorHelper.columnIndex(cursor, "subscriptionTitle")
            val periodIndex = CursorHelper.columnIndex(cursor, "period")
            val purchaseTokenIndex = CursorHelper.columnIndex(cursor, "purchaseToken")
            val purchaseTimeIndex = CursorHelper.columnIndex(cursor, "purchaseTime")
            val isEntitlementActiveIndex = CursorHelper.columnIndex(cursor, "isEntitlementActive")
            val willRenewIndex = CursorHelper.columnIndex(cursor, "willRenew")
            val isExpiredIndex = CursorHelper.columnIndex(cursor, "isExpired")
            val isCancelledIndex = CursorHelper.columnIndex(cursor, "isCancelled")
            val activeUntilMillisecIndex = CursorHelper.columnIndex(cursor, "activeUntilMillisec")
            val isFreeTrialIndex = CursorHelper.columnIndex(cursor, "isFreeTrial")
            val isGracePeriodIndex = CursorHelper.columnIndex(cursor, "isGracePeriod")
            val isAccountHoldIndex = CursorHelper.columnIndex(cursor, "isAccountHold")
            val orderIdIndex = CursorHelper.columnIndex(cursor, "orderId")
            val priceAmountMicrosIndex = CursorHelper.columnIndex(cursor, "priceAmountMicros")
            val priceCurrencyCodeIndex = CursorHelper.columnIndex(cursor, "priceCurrencyCode")
            val deferDaysIndex = CursorHelper.columnIndex(cursor, "deferDays")
            val deferTimeIndex = CursorHelper.columnIndex(cursor, "deferTime")
            // Sized to the row count. An empty table yields an empty list, not null.
            val list = ArrayList<PlaySubscription>(cursor.count)
            while (cursor.moveToNext()) {
                val subscription = PlaySubscription()
                // Integer flag columns map to true for any nonzero value. Text columns and
                // activeUntilMillisec stay null when the column is SQL NULL.
                subscription.primaryKey = cursor.getInt(primaryKeyIndex)
                subscription.subscriptionStatusJson =
                    if (cursor.isNull(subscriptionStatusJsonIndex)) null else cursor.getString(subscriptionStatusJsonIndex)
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
                subscription.purchaseTime = cursor.getLong(purchaseTimeIndex)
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

        val usersToEvaluate = ArrayList<RawUser>()
        val cacheToPut = ArrayList<LongBooleanPair>()

        for (user in rule.users) {


            val userId = user.userId
            // Registered before the cache check, so users with cached results can still be
            // resolved by id.
            viewModel.entriesById[userId] = user

            val account = viewModel.account
            // Every user receives the same list instance, so a change made through one user is
            // visible to all.
            user.subscriptions = subscriptions
            user.geoLocation = geoLocation
            user.currentAccount = account
            user.emailVerified = account != null

            // users with any cached result are skipped
            if (PipaAnalytics.getCached(userId) != null) {
                continue
            }


            // For a sensitive logged-in user, a local pass is cached straight away. A local fail
            // is not trusted and goes to the server for evaluation.
            if (account?.isLoggedIn == true && isSensitive(user)) {
                val pass = user.evaluate3()
                if (pass) {
                    cacheToPut.add(LongBooleanPair(userId, pass))
                    continue
                }
                usersToEvaluate.add(user)
            } else {
                // Everyone else gets the local result cached, pass or fail.
                val pass = user.evaluate3()
                cacheToPut.add(LongBooleanPair(userId, pass))
            }
        }

        // One blocking call per user, made in sequence on this thread. An IOException, an
        // unsuccessful response or a null body leaves that user uncached, so the user is evaluated
        // again on the next run.
        for (userToEvaluate in usersToEvaluate) {
            val userId = userToEvaluate.userId
            val userJson = userToEvaluate.target
            try {
                val response = viewModel.ymkSubsRepository.subsApi.evaluateUser(
                    PipaAnalytics.sessionId,
                    ruleResponse.planId,
                    userId.toLong(),
                    viewModel.account?.let { it.authToken ?: "" },
                    userJson
                ).execute()
                if (response.rawResponse.isSuccessful) {
                    val body: RawUserEvaluateResponse? = response.body
                    if (body != null) {
                        // Only a value equal to "true", ignoring case, counts as a pass. A null or
                        // missing value counts as a fail.
                        cacheToPut.add(LongBooleanPair(userId, toBoolean(body.data?.value)))
                    }
                }
            } catch (ignored: IOException) {
                ignored.printStackTrace()
            }
        }

        // Results are stored only while an account is set. Without one, every result gathered
        // above is dropped.
        if (viewModel.account != null) {
            val ymkId = viewModel.account?.username

            for (pair in cacheToPut) {

                // The pair's timestamp field carries the user id, so the cache is keyed by user
                // id.
                PipaAnalytics.cachedResults[pair.timestamp] = pair.value
            }
        }

        // Events and actions are registered after evaluation but before the gate runs, so
        // toActions below can resolve their ids.
        for (event in rule.eventAndTriggers) {
            viewModel.entriesById[event.id] = event
            event.url = articleUrl
            event.userId = viewModel.account?.username

            event.pageViewCallback = viewModel.pageViewCallback
            event.ruleExecuteListener = viewModel
        }

        for (action in rule.actions) {
            action.taskExecutor = viewModel
            action.actionRecorder = viewModel.pageViewCallback
            viewModel.entriesById[action.actionId] = action
        }

        // Runs only the first gate's true branch. A null resource or gate runs nothing, but an
        // empty flowGates list throws.
        val trueGate = resource?.flowGates?.get(0)?.booleanFlowGate?.trueGate
        val actions = trueGate?.let { viewModel.toActions(it) }
        actions?.let { viewModel.runActions(it) }
        Log.d(PipaViewModel.TAG, "executeRule() end executed rule ")
    }

    private fun isSensitive(entry: RawUser): Boolean {
        // A missing target or multiValue counts as not sensitive. The user must also be logged in.
        val sensitive = entry.target?.multiValue?.first == true
        return sensitive && entry.currentAccount?.isLoggedIn == true
    }

     private fun toBoolean(boolAsString: String?) :Boolean {
         return java.lang.Boolean.parseBoolean(boolAsString)
     }
}
