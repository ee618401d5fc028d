package app.account3

import app.alerts.LocalNotificationDataSource
import app.alerts.RemoteNotificationDataSource
import kotlinx.coroutines.CoroutineScope

/**
 * Local and remote notification data sources.
 */
class NotificationRepository(
    val localDataSource: LocalNotificationDataSource,
    val remoteDataSource: RemoteNotificationDataSource,
    val externalScope: CoroutineScope
) {
}
