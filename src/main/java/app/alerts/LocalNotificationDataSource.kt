package app.alerts

import app.db.CategoryDao
import com.lorlevex.news.db.entities.NotificationEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The notifications table. */
class LocalNotificationDataSource(
    val notificationDao: CategoryDao,
    val ioDispatcher: CoroutineDispatcher
) {
    suspend fun upsert(entity: NotificationEntity) = withContext(ioDispatcher) { notificationDao.upsert(entity) }

    /** Hides every notification; hidden rows are never brought back by a sync. */
    suspend fun clearNotifications() = execute("update notifications set deleted = 1")

    /** Drops the stored rows, so the next sync stores them anew. */
    suspend fun clearLocalNotifications() = execute("delete from notifications")

    /** publish_date is in seconds. */
    suspend fun deleteOlderNotifications(durationInMillis: Long, now: Long) =
        execute("delete from notifications where publish_date < ?", (now - durationInMillis) / 1000)

    suspend fun markRead(ids: List<Long>) {
        for (id in ids) execute("update notifications set read_timestamp = ? where id = ?", System.currentTimeMillis(), id)
    }

    /** Makes the observers of the table read it again. */
    suspend fun refreshNotifications() = refresh()

    suspend fun refresh() = withContext(ioDispatcher) {
        notificationDao.database.invalidationTracker.notifyObserversByTableNames("notifications")
    }

    private suspend fun execute(sql: String, vararg args: Long) = withContext(ioDispatcher) {
        val database = notificationDao.database
        database.runInTransaction {
            val statement = database.compileStatement(sql)
            args.forEachIndexed { i, value -> statement.bindLong(i + 1, value) }
            statement.executeUpdateDelete()
        }
        Unit
    }
}
