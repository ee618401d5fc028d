/*
 * Suspending extension that hands the given subscription list to the repository's local data
 * source refresh.
 */
package app.account3

import app.model.PlaySubscription

suspend fun NotificationRepository.refresh(notifications: ArrayList<PlaySubscription>) {
    localDataSource.refresh(notifications)
}
