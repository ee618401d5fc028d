/*
 * Deletes older notifications through the local data source, passing the configured duration and
 * the current time, both in milliseconds.
 */
package app.account3

class DeleteOlderNotificationsAction(private val repository: NotificationRepository,
                                     private val durationInMillis: Long) {
    suspend operator fun invoke() = repository.localDataSource.deleteOlderNotifications(durationInMillis, System.currentTimeMillis())
}
