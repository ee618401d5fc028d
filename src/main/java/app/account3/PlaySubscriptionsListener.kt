/*
 * Observer callback for play subscription lists whose behaviour is fixed by the mode it was built
 * with.
 */
package app.account3

import android.util.Log

class PlaySubscriptionsListener(val repository: PlaySubsRepository, val mode: Int) : Function1<List<PlaySubscriptionEntity>?, Unit> {
    override fun invoke(local: List<PlaySubscriptionEntity>?) {
        // Any mode other than 0 merges purchase state into the current list and saves it
        if (mode != 0) {
            // With no current list there is nothing to merge into, so the update is dropped.
            val current = repository.subscriptions.value ?: return
            if (PlaySubsRepository.applyPurchaseState(current, local)) {
                // The save is queued only when applyPurchaseState reports a change, and it is
                // passed the same current list.
                repository.executor.execute(PostSaveRunnable(repository, current, 0))
            }
            return
        }
        val size = local?.size ?: 0
        Log.d("PlaySubsRepository", "Subscriptions updated: $size")
        Log.d("PlaySubsRepository", "onChanged playSubscriptions from local subscriptionList")
        // A null list is published as an empty list.
        repository.subscriptions.setValue(local ?: emptyList())
    }
}
