package app.db

import androidx.collection.LongSparseArray
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.util.recursiveFetchLongSparseArray
import app.model.AuthorItem
import app.model.Bookmark
import com.lorlevex.news.db.PostDatabase_Impl

/**
 * bookmarks, and the authors of bookmarked posts: the DAO part of PostAuthorCache, which R8 merged
 * with ViewModelLazy and media3's TtmlSubtitle (that file stays out of the build).
 */
@Suppress("UNCHECKED_CAST")
class PostBookmarkDao(@JvmField val database: PostDatabase_Impl) {
    private val insertAdapter = BatchAdapter(database, 2)
    private val bookmarkedStatement = PostStatement(database, 3)
    @JvmField val videoPositionStatement = PostStatement(database, 6)

    fun setBookmarked(accountId: Long, postId: Long, isBookmarked: Boolean) {
        database.assertNotMainThread()
        val statement = bookmarkedStatement.acquire()
        // The bind order matches the placeholders: the flag as 1 or 0, then accountId, then postId.
        statement.bindLong(1, if (isBookmarked) 1L else 0L)
        statement.bindLong(2, accountId)
        statement.bindLong(3, postId)
        try {
            database.runInTransaction { statement.executeUpdateDelete() }
        } finally {
            bookmarkedStatement.release(statement)
        }
    }

    /**
     * Null when the account has no row for the post.
     */
    fun getBookmark(accountId: Long, postId: Long): Bookmark? {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM bookmarks WHERE accountId = ? AND postId = ?", 2)
        statement.bindLong(1, accountId)
        statement.bindLong(2, postId)
        database.assertNotMainThread()
        val cursor = query(database, statement, false, null)
        try {
            if (!cursor.moveToFirst()) return null
            return Bookmark().apply {
                this.accountId = cursor.getLong(getColumnIndexOrThrow(cursor, "accountId"))
                this.postId = cursor.getLong(getColumnIndexOrThrow(cursor, "postId"))
                this.isBookmarked = cursor.getInt(getColumnIndexOrThrow(cursor, "isBookmarked")) != 0
                lastReadPosition = cursor.getInt(getColumnIndexOrThrow(cursor, "lastReadPosition"))
                timestamp = cursor.getLong(getColumnIndexOrThrow(cursor, "timestamp"))
                videoPosition = cursor.getLong(getColumnIndexOrThrow(cursor, "videoPosition"))
            }
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * Stores the bookmark, replacing the account's row for the same post.
     */
    fun updateBookmark(bookmark: Bookmark) {
        database.assertNotMainThread()
        database.runInTransaction { insertAdapter.insert(bookmark) }
    }

    /**
     * Adds each post's authors to the list held under its id; posts without a list are skipped.
     * More than 999 ids are fetched in chunks.
     */
    fun loadAuthors(authorsByPost: LongSparseArray<*>) {
        if (authorsByPost.isEmpty()) return
        if (authorsByPost.size() > 999) {
            recursiveFetchLongSparseArray(authorsByPost as LongSparseArray<Any?>, true) { loadAuthors(it) }
            return
        }
        val builder = StringBuilder("SELECT `post_id`,`author_id`,`name`,`organization`,`first_name`,`last_name`,`avatar_url`,`photo_url`,`twitter_id`,`show_twitter` FROM `post_author_join` WHERE `post_id` IN (")
        appendPlaceholders(builder, authorsByPost.size())
        val statement = RoomSQLiteQuery.acquire(builder.append(")").toString(), authorsByPost.size())
        for (i in 0 until authorsByPost.size()) statement.bindLong(i + 1, authorsByPost.keyAt(i))
        val cursor = query(database, statement, false, null)
        try {
            val postIdIndex = getColumnIndex(cursor, "post_id")
            if (postIdIndex == -1) return
            while (cursor.moveToNext()) {
                val authors = authorsByPost.get(cursor.getLong(postIdIndex)) as ArrayList<AuthorItem>? ?: continue
                // Columns by position, in the SELECT order.
                authors.add(AuthorItem(cursor.getLong(0), cursor.getLong(1)).apply {
                    name = cursor.getString(2)
                    organization = cursor.getString(3)
                    firstName = cursor.getString(4)
                    lastName = cursor.getString(5)
                    avatarUrl = cursor.getString(6)
                    photoUrl = cursor.getString(7)
                    twitterId = cursor.getString(8)
                    showTwitter = cursor.getString(9)
                })
            }
        } finally {
            cursor.close()
            statement.release()
        }
    }
}
