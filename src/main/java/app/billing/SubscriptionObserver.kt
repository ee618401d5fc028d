/*
 * Acts as one function type serving three LiveData roles in SubscriptionViewModel, with caseId
 * fixed at construction choosing the role. Case 0 returns the DAO's subscription LiveData for
 * switchMap, case 1 republishes a list into playSubscriptions, and other ids scan a list for an
 * entry still active. Callers cast the result as needed; cases 1 and other ids return Unit after
 * posting.
 */
package app.billing

import android.util.Log
import app.model.PlaySubscription
import app.offer2.PipaAnalytics

class SubscriptionObserver(
    val owner: SubscriptionViewModel,
    val caseId: Int,
) : Function1<Any?, Any?> {

    // 0: switches to the stored subscriptions, 1: forwards play subscriptions,
    // otherwise publishes the first local subscription that is still active, or null.
    override fun invoke(value: Any?): Any? {
        val viewModel = owner

        when(caseId) {
            0 -> {
                return when (value) {
                    null -> null
                    else -> viewModel.subsRepo.subscriptionDao.getAllSubscriptions()
                }
            }

            1 -> {
                val playSubs: List<PlaySubscription> =  value as List<PlaySubscription>
                Log.d("SubscriptionViewModel", "onChanged playSubscriptions from localDataSource.playSubscriptionList")
                viewModel.playSubscriptions.postValue(playSubs)
                return Unit
            }
        }

        // The cast checks only that the value is a List; element types are not verified here.
        val localSubs: List<PlaySubscription> = value as List<PlaySubscription>

        for (subscription in localSubs) {
            // The first entry whose expiry exceeds getElapsedTime() is posted and the scan stops.
            // Example: elapsed 5000, expiries [3000, 8000, 9000] posts the 8000 entry. A null
            // expiry counts as 0.
            if (PipaAnalytics.getElapsedTime() < (subscription.activeUntilMillisec ?: 0L)) {
                viewModel.expiredLocalSubscription.postValue(subscription)
                return Unit
            }
        }
        // Reached for an empty list or when no entry passed, so observers see null.
        viewModel.expiredLocalSubscription.postValue(null)

        return Unit
    }

}
