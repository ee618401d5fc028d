package app.alerts

import androidx.room.SharedSQLiteStatement
import app.db.CategoryDao
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The notifications table, through the statements of its DAO. */
class LocalNotificationDataSource(
    val notificationDao: CategoryDao,
    val ioDispatcher: CoroutineDispatcher
) {
    /** Hides every notification; hidden rows are never brought back by a sync. */
    suspend fun clearNotifications() = execute(notificationDao.deleteAllStatement)

    /** Marks every notification read, on this device only. */
    suspend fun clearLocalNotifications() = execute(notificationDao.readAllStatement, System.currentTimeMillis())

    /** Marks every notification seen once the list is shown. */
    suspend fun refreshNotifications() = execute(notificationDao.seenStatement, 1L)

    suspend fun refresh() = refreshNotifications()

    suspend fun markRead(ids: List<Long>) {
        for (id in ids) execute(notificationDao.readStatement, System.currentTimeMillis(), id)
    }

    /** publish_date is in seconds. */
    suspend fun deleteOlderNotifications(durationInMillis: Long, now: Long) = withContext(ioDispatcher) {
        val database = notificationDao.database
        database.runInTransaction {
            val statement = database.compileStatement("delete from notifications where publish_date < ?")
            statement.bindLong(1, (now - durationInMillis) / 1000)
            statement.executeUpdateDelete()
        }
        Unit
    }

    private suspend fun execute(statement: SharedSQLiteStatement, vararg args: Long) = withContext(ioDispatcher) {
        val stmt = statement.acquire()
        try {
            args.forEachIndexed { i, value -> stmt.bindLong(i + 1, value) }
            notificationDao.database.runInTransaction { stmt.executeUpdateDelete() }
        } finally {
            statement.release(stmt)
        }
        Unit
    }
}
