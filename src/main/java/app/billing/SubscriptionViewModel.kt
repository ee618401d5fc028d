/*
 * Builds the subscription LiveData chain: setting localSubscriptionsSource switches to the DAO's
 * subscription list, whose values are forwarded into playSubscriptions. expiredLocalSubscription
 * watches the DAO list directly and holds its first entry still within its active time. Each step
 * runs through a SubscriptionObserver with a different caseId, wrapped by FunctionObserver.
 * recordPurchase hands purchase details to the repository for verification.
 */
package app.billing

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import app.account3.PlaySubsRepository
import app.article.EventLiveData
import app.article.FunctionObserver
import app.model.PlaySubscription

class SubscriptionViewModel(val subsRepo: PlaySubsRepository) : ViewModel() {

    val localSubscriptionsSource = MutableLiveData<Any>()
    val playSubscriptions = MediatorLiveData<List<PlaySubscription>?>()
    val expiredLocalSubscription = MediatorLiveData<PlaySubscription>()
    val purchaseEvents = EventLiveData<Int>()

    init {
        // Created and discarded; no property holds it.
        EventLiveData<Any>()
        // Case 0 returns null for a null trigger, so this path queries the DAO only
        // after a non-null value is set.
        val source = localSubscriptionsSource.switchMap(SubscriptionObserver(this, 0) as (Any) -> LiveData<List<PlaySubscription>>?)
        // MediatorLiveData observes its sources only while it has active observers, so forwarding
        // starts when the UI observes.
        playSubscriptions.addSource(source, FunctionObserver(SubscriptionObserver(this, 1), 0))
        // Separate DAO LiveData, independent of localSubscriptionsSource, so it updates whenever
        // the DAO emits.
        expiredLocalSubscription
            .addSource(subsRepo.subscriptionDao.getAllSubscriptions(),
                FunctionObserver(SubscriptionObserver(this, 2), 0))

    }

    fun recordPurchase(
        productId: String?,
        userId: String,
        subscriptionId: String,
        purchaseToken: String,
        expiryMillis: Long,
    ) {
        // Arguments pass through unchanged; any outcome comes only through the repository.
        subsRepo.verifyGoogleSubscription2(productId, userId, subscriptionId, purchaseToken, "", expiryMillis)
    }
}
