package app.db

import com.lorlevex.news.db.PostDatabase_Impl

/**
 * actions_log: postDao inserts one logged action (a BookmarkEntity).
 */
class FeedDao(@JvmField val database: PostDatabase_Impl) {
    @JvmField
    val postDao = BatchAdapter(database, 1)
}
