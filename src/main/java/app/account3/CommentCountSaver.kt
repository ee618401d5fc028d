/*
 * Fetches one post by id and, on a Success result, writes the first item's count for that post
 * through a prepared statement taken from the post DAO; a non-Success result writes nothing.
 */
package app.account3

import app.remote.Success

class CommentCountSaver(
    private val repository: PostRepository,
    private val postId: Long
) {
    suspend fun save() {
        val resp = repository.fetchNtdPosts(listOf(postId))
        if (resp is Success) {
            // An empty data list stores 0 rather than skipping the write.
            val count = resp.data.firstOrNull()?.count ?: 0
            // Stores the comment count of this post in a single transaction.
            val dao = repository.postDao
            val database = dao.database
            database.assertNotMainThread()
            val statement = dao.statement21 as app.db.PostStatement
            val stmt = statement.acquire()
            stmt.bindLong(1, count.toLong())
            stmt.bindLong(2, postId)
            try {
                database.beginTransaction()
                try {
                    stmt.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            } finally {
                // The release runs even when the transaction throws, so every acquire is paired
                // with a release.
                statement.release(stmt)
            }
        }
    }
}
