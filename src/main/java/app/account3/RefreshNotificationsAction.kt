/*
 * Refreshes notifications through the repository's local data source; NotificationRepository
 * launches it in its external scope.
 */
package app.account3

class RefreshNotificationsAction(private val repository: NotificationRepository) {
    suspend operator fun invoke() {
        repository.localDataSource.refreshNotifications()
    }
}
