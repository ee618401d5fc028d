/*
 * Clears notifications through the repository's local data source as a suspending call.
 */
package app.account3

class ClearNotificationsAction(private val repository: NotificationRepository) {
    suspend operator fun invoke() {
        repository.localDataSource.clearNotifications()
    }
}
