/*
 * Clears the local notifications through the repository's local data source when invoked.
 */
package app.account3

class ClearLocalNotificationsAction(private val repository: NotificationRepository) {
    suspend operator fun invoke() {
        repository.localDataSource.clearLocalNotifications()
    }
}
