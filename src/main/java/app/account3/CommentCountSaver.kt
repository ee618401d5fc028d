package app.account3

import app.remote.Success

class CommentCountSaver(
    private val repository: PostRepository,
    private val postId: Long
) {
    suspend fun save() {
        // On failure nothing is written; an empty result stores 0.
        val resp = repository.fetchCommentCounts(listOf(postId.toString()))
        if (resp is Success) {
            val count = resp.data.firstOrNull()?.count ?: 0
            // Stores the comment count of this post in a single transaction.
            val dao = repository.postDao
            val database = dao.database
            database.b()
            val statement = dao.commentCountStatement
            val stmt = statement.a()
            // Parameter 1 is the count and 2 the post id; this order must match the statement.
            stmt.x(1, count.toLong())
            stmt.x(2, postId)
            try {
                database.c()
                try {
                    stmt.d()
                    database.p()
                } finally {
                    database.j()
                }
            } finally {
                // The statement is handed back even if the update throws.
                statement.c(stmt)
            }
        }
    }
}
