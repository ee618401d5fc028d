package app.account3

import app.model.PlaySubscription
import com.lorlevex.news.server.json.subs.PlaySubscriptionItem

/**
 * The subscription as the app stores it; the purchase token, or [defaultPurchaseToken] without
 * one, is kept as the developer payload the acknowledgement uses.
 */
fun PlaySubscriptionItem.toPlaySubscription(defaultPurchaseToken: String? = null): PlaySubscription {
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
