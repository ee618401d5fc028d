/*
 * Pulls notifications from the remote source with a token, merges them into the local store, then
 * reports through the callback whether the fetch succeeded. Each remote item becomes a
 * NotificationEntity with readTimeStamp 0 and a minimal author. When the notifications table is
 * empty, the whole batch is stored, and items older than 24 hours are flagged read. Otherwise each
 * item is looked up by id: new ones are inserted, deleted ones are skipped, and existing ones keep
 * their read and seen state. The count and lookup helpers run raw Room queries on the DAO's
 * database and release their cursor and query in finally blocks.
 */
package app.account3

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import android.database.Cursor
import app.callbacks.TaggedCallback
import app.model.AuthorEntity
import app.remote.Success
import com.lorlevex.news.db.entities.NotificationEntity
import java.util.Calendar

class SyncNotificationsAction(
    private val repository: NotificationRepository,
    private val wpToken: String,
    private val callback: TaggedCallback
) {
    suspend operator fun invoke() {
        val local = repository.localDataSource
        // Only a Success result leads to any writes; any other result goes straight to the
        // callback with false.
        val result = repository.remoteDataSource.fetchNotifications(wpToken)

        if (result is Success) {
            val remotePosts = result.data.posts.map { remoteNotification ->
                NotificationEntity(remoteNotification.id).apply {
                    this.link = remoteNotification.link
                    this.rawTitle = remoteNotification.rawTitle
                    this.readTimeStamp = 0
                    this.publishDate = remoteNotification.publishDate
                    this.updatedDate = remoteNotification.updatedDate
                    this.thumbnail = remoteNotification.thumbnail
                    this.thumbnailSmall = remoteNotification.thumbnailSmall
                    this.featuredVideoUrl = remoteNotification.featuredVideoUrl
                    // content is null when the remote item has no media.
                    this.content = remoteNotification.media?.html()
                    this.liveInfoJson = ""
                    // Only the first listed author is kept, with id and post id 0 and every other
                    // field null; an empty author list leaves the name and page link null too.
                    this.author = AuthorEntity(0, remoteNotification.authorList.firstOrNull()?.name,
                        null, null, null, null, null, null, null, null, null, null, null, null, null,
                        remoteNotification.authorList.firstOrNull()?.pageLink, 0)
                }
            }

            // The count is taken once before any upsert, so the whole batch goes through the
            // first-fetch branch even though the table fills as it runs.
            if (countNotifications(local.notificationDao.database) <= 0) {
                //on the first fetch, mark the ones that are more than 24 hours old as read
                val yesterdayInSeconds = (Calendar.getInstance().timeInMillis - (24 * 60 * 60 * 1000)) / 1000 //subtract 24 hours
                // publishDate is compared as seconds. With timeInMillis 100,000,000 the cutoff is
                // (100,000,000 − 86,400,000) / 1000 = 13,600, so an item published at 13,599 is
                // stored with readTimeStamp 1 and one published at 13,600 keeps 0.
                remotePosts.forEach { entity ->
                    if (entity.publishDate < yesterdayInSeconds) {
                        //this notification is old, flag it as read
                        local.upsert(entity.copy(readTimeStamp = 1))
                    } else {
                        local.upsert(entity)
                    }
                }
            } else {
                // Each remote item costs one lookup query by id against the stored table.
                remotePosts.forEach { entity ->
                    val storedNotification = findNotification(local.notificationDao.database, entity.id)
                    // A null from findNotification means no row with this id exists, so the remote
                    // copy is stored as mapped, unread.
                    if(storedNotification == null) {
                        //this notification is new, let's store it
                        local.upsert(entity)
                        return@forEach
                    }

                    // A stored row flagged deleted is left untouched and the remote copy is
                    // dropped, so the deletion holds across later syncs.
                    if(storedNotification.deleted) return@forEach //this is deleted, no need to ever store this

                    //Keep the user-editable parts from the stored notification
                    local.upsert(entity.copy(
                        readTimeStamp = storedNotification.readTimeStamp,
                        seen = storedNotification.seen
                    ))
                }
            }
        }

        // Runs on every path, including a failed fetch, and receives true only for Success; by
        // then every upsert of this call has been issued.
        callback.onCleared(result is Success)
    }

    /**
     * Returns the row count of the notifications table, or 0 when the cursor yields no row.
     */
    private fun countNotifications(database: RoomDatabase): Int {
        val query = RoomSQLiteQuery.acquire("select COUNT() from notifications", 0)
        // The query that follows runs blocking on the calling thread and returns a cursor
        // directly.
        database.assertNotSuspendingTransaction()
        val cursor = DBUtil.query(database, query, false)
        try {
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            // The finally block closes the cursor and releases the acquired query on every exit,
            // including a throw while reading.
            cursor.close()
            query.release()
        }
    }

    /**
     * Loads at most one stored notification by id, rebuilding the entity and its author column by
     * column, or returns null when no row matches.
     */
    private fun findNotification(database: RoomDatabase, id: Long): NotificationEntity? {
        val query = RoomSQLiteQuery.acquire("select * from notifications where id = ? limit 1", 1)
        // SQLite bind positions start at 1, matching the single placeholder.
        query.bindLong(1, id)
        database.assertNotSuspendingTransaction()
        val cursor = DBUtil.query(database, query, false)
        try {
            // All column indices are resolved before the cursor moves, so a missing column throws
            // even when no row matches the id.
            val idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id")
            val readTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "read_timestamp")
            val linkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link")
            val titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title")
            val publishDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "publish_date")
            val updatedDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updated_date")
            val thumbnailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail")
            val thumbnailSmallIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_small")
            val featuredVideoUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "featured_video_url")
            val contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content")
            val liveInfoJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "live_info_json")
            val deletedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deleted")
            val seenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seen")
            val authorIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_id")
            val authorNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_name")
            val authorBioIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_bio")
            val authorFirstNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_first_name")
            val authorLastNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_last_name")
            val authorTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_title")
            val authorEmailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_email")
            val authorOrganizationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_organization")
            val authorWebsiteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_website")
            val authorGplusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_gplus")
            val authorTwitterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_twitter_id")
            val authorShowTwitterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_show_twitter")
            val authorFacebookIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_facebook")
            val authorAvatarUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_avatar_url")
            val authorPhotoUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_photo_url")
            val authorPageLinkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_page_link")
            val authorPostIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author_post_id")

            // No row for this id; the sync treats this null as a new notification.
            if (!cursor.moveToFirst()) return null

            // Maps SQL NULL to Kotlin null for the nullable text fields.
            fun stringAt(index: Int): String? = if (cursor.isNull(index)) null else cursor.getString(index)

            // the author is only present when any of its columns holds a value
            val author = if (cursor.isNull(authorIdIndex) && cursor.isNull(authorNameIndex) && cursor.isNull(authorBioIndex)
                && cursor.isNull(authorFirstNameIndex) && cursor.isNull(authorLastNameIndex) && cursor.isNull(authorTitleIndex)
                && cursor.isNull(authorEmailIndex) && cursor.isNull(authorOrganizationIndex) && cursor.isNull(authorWebsiteIndex)
                && cursor.isNull(authorGplusIndex) && cursor.isNull(authorTwitterIdIndex) && cursor.isNull(authorShowTwitterIndex)
                && cursor.isNull(authorFacebookIndex) && cursor.isNull(authorAvatarUrlIndex) && cursor.isNull(authorPhotoUrlIndex)
                && cursor.isNull(authorPageLinkIndex) && cursor.isNull(authorPostIdIndex)) {
                null
            } else {
                // Once any of the seventeen author columns is set, the author id and post id are
                // read as longs, while the fifteen text columns pass through stringAt so NULL text
                // stays null.
                AuthorEntity(
                    cursor.getLong(authorIdIndex),
                    stringAt(authorNameIndex),
                    stringAt(authorBioIndex),
                    stringAt(authorFirstNameIndex),
                    stringAt(authorLastNameIndex),
                    stringAt(authorTitleIndex),
                    stringAt(authorEmailIndex),
                    stringAt(authorOrganizationIndex),
                    stringAt(authorWebsiteIndex),
                    stringAt(authorGplusIndex),
                    stringAt(authorTwitterIdIndex),
                    stringAt(authorShowTwitterIndex),
                    stringAt(authorFacebookIndex),
                    stringAt(authorAvatarUrlIndex),
                    stringAt(authorPhotoUrlIndex),
                    stringAt(authorPageLinkIndex),
                    cursor.getLong(authorPostIdIndex)
                )
            }

            // Built through the no-argument constructor with each field assigned, unlike the sync
            // mapping, which passes the id to the constructor.
            return NotificationEntity().apply {
                this.id = cursor.getLong(idIndex)
                this.readTimeStamp = cursor.getLong(readTimestampIndex)
                this.link = stringAt(linkIndex)
                this.rawTitle = stringAt(titleIndex)
                this.publishDate = cursor.getLong(publishDateIndex)
                this.updatedDate = cursor.getLong(updatedDateIndex)
                this.thumbnail = stringAt(thumbnailIndex)
                this.thumbnailSmall = stringAt(thumbnailSmallIndex)
                this.featuredVideoUrl = stringAt(featuredVideoUrlIndex)
                this.content = stringAt(contentIndex)
                this.liveInfoJson = stringAt(liveInfoJsonIndex)
                // deleted and seen are stored as integers, and any nonzero value reads as true.
                this.deleted = cursor.getInt(deletedIndex) != 0
                this.seen = cursor.getInt(seenIndex) != 0
                this.author = author
            }
        } finally {
            // Cleanup also runs when getColumnIndexOrThrow throws for a missing column.
            cursor.close()
            query.release()
        }
    }
}

// Room's cursor helpers are Kotlin top-level functions; these keep the class-style calls above.
private object CursorUtil {
    /**
     * Forwards to Room's top-level getColumnIndexOrThrow, which throws when the cursor lacks the
     * named column.
     */
    fun getColumnIndexOrThrow(cursor: Cursor, name: String) = androidx.room.util.getColumnIndexOrThrow(cursor, name)
}

private object DBUtil {
    /**
     * Forwards to Room's top-level query helper, passing maybeCopy through and null for the
     * cancellation signal.
     */
    fun query(db: RoomDatabase, query: SupportSQLiteQuery, maybeCopy: Boolean) = androidx.room.util.query(db, query, maybeCopy, null)
}
