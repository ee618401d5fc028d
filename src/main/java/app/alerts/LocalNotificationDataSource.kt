/*
 * Writes to the notifications table on the I/O dispatcher, with each write wrapped in a database
 * transaction. The bulk status changes go through shared statements from the DAO, and the execute
 * helper acquires each one, binds its Long arguments in order and releases it. Age-based deletes
 * and upserts instead compile a new statement inside their own transaction and close it after
 * running it.
 */
package app.alerts

import androidx.room.SharedSQLiteStatement
import app.db.CategoryDao
import com.lorlevex.news.db.entities.NotificationEntity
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

    /**
     * Same effect as refreshNotifications, which marks every notification seen.
     */
    suspend fun refresh() = refreshNotifications()

    /**
     * Each id gets its own execution and transaction, with a timestamp taken per row; if one
     * fails, the ids before it stay marked read.
     */
    suspend fun markRead(ids: List<Long>) {
        for (id in ids) execute(notificationDao.readStatement, System.currentTimeMillis(), id)
    }

    /** publish_date is in seconds. */
    suspend fun deleteOlderNotifications(durationInMillis: Long, now: Long) = withContext(ioDispatcher) {
        val database = notificationDao.database
        database.runInTransaction {
            val statement = database.compileStatement("delete from notifications where publish_date < ?")
            // The cutoff is turned into seconds to match publish_date; for example, now =
            // 1_000_000_000 ms and duration = 86_400_000 ms give 913_600, and integer division
            // drops any remaining milliseconds.
            statement.bindLong(1, (now - durationInMillis) / 1000)
            statement.use { it.executeUpdateDelete() }
        }
        Unit
    }

    /** Inserts the notification, or replaces the stored row with the same id. */
    suspend fun upsert(entity: NotificationEntity) = withContext(ioDispatcher) {
        val database = notificationDao.database
        val a = entity.author
        // The order of these 30 values must match the 30 columns of the insert one to one; a null
        // author binds every author column as null.
        val values = listOf(entity.id, entity.readTimeStamp, entity.link, entity.rawTitle, entity.publishDate,
            entity.updatedDate, entity.thumbnail, entity.thumbnailSmall, entity.featuredVideoUrl, entity.content,
            entity.liveInfoJson, entity.deleted, entity.seen, a?.id, a?.name, a?.bio, a?.firstName, a?.lastName,
            a?.title, a?.email, a?.organization, a?.website, a?.gplus, a?.twitterId, a?.showTwitter, a?.facebook,
            a?.avatarUrl, a?.photoUrl, a?.pageLink, a?.postId)
        database.runInTransaction {
            val statement = database.compileStatement(
                "INSERT OR REPLACE INTO `notifications` (`id`,`read_timestamp`,`link`,`title`,`publish_date`,`updated_date`,`thumbnail`,`thumbnail_small`,`featured_video_url`,`content`,`live_info_json`,`deleted`,`seen`,`author_id`,`author_name`,`author_bio`,`author_first_name`,`author_last_name`,`author_title`,`author_email`,`author_organization`,`author_website`,`author_gplus`,`author_twitter_id`,`author_show_twitter`,`author_facebook`,`author_avatar_url`,`author_photo_url`,`author_page_link`,`author_post_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            )
            // Parameter indices are 1-based, so value i goes to slot i + 1; Booleans are stored as
            // 0 or 1, and any other non-Long type, including Int, is bound as its toString text.
            values.forEachIndexed { i, value ->
                when (value) {
                    null -> statement.bindNull(i + 1)
                    is Long -> statement.bindLong(i + 1, value)
                    is Boolean -> statement.bindLong(i + 1, if (value) 1L else 0L)
                    else -> statement.bindString(i + 1, value.toString())
                }
            }
            statement.use { it.executeInsert() }
        }
        Unit
    }

    /**
     * Binds args to slots 1..n, and the finally block hands the statement back to the DAO even
     * when the update throws.
     */
    private suspend fun execute(statement: SharedSQLiteStatement, vararg args: Long) = withContext(ioDispatcher) {
        val stmt = statement.acquire()
        try {
            args.forEachIndexed { i, value -> stmt.bindLong(i + 1, value) }
            notificationDao.database.runInTransaction { stmt.executeUpdateDelete() }
        } finally {
            statement.release(stmt)
        }
        // Returning Unit discards the count of changed rows.
        Unit
    }
}
