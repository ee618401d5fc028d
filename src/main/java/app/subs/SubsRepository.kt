package app.subs

import app.account3.ResultCallback

/** A source of the user's active subscriptions. */
interface SubsRepository {
    /** Reports the number of active subscriptions to [callback]. */
    fun loadSubscriptions(ymkAuthToken: String, authToken: String?, callback: ResultCallback)
}
