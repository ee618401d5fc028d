/*
 * Holds the local and remote notification data sources plus a caller-supplied coroutine scope.
 * Refresh and mark-read requests launch fire-and-forget coroutines in that scope, so these methods
 * return before the work finishes.
 */
package app.account3

import app.alerts.LocalNotificationDataSource
import app.alerts.RemoteNotificationDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Local and remote notification data sources.
 */
class NotificationRepository(
    val localDataSource: LocalNotificationDataSource,
    val remoteDataSource: RemoteNotificationDataSource,
    val externalScope: CoroutineScope
) {
    fun refreshNotifications() {
        externalScope.launch { RefreshNotificationsAction(this@NotificationRepository)() }
    }

    fun markRead(ids: List<Long>) {
        externalScope.launch { localDataSource.markRead(ids) }
    }
}
