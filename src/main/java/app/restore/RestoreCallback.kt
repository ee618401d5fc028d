package app.restore

import app.account3.ResultCallback
import app.billing.SubscriptionViewModel

/**
 * Hears the end of the subscription restore HomeActivityHandler starts on first launch: the count
 * of verified subscriptions goes to the view model's purchaseEvents, as the offer screens read it.
 * Written from its caller.
 */
class RestoreCallback(private val model: SubscriptionViewModel) : ResultCallback {
    override fun onResult(result: Int?) {
        model.purchaseEvents.postValue(result)
    }
}
