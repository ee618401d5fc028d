package app.account3

/** Stores a post's read counts from the server's answer to a logged read. */
class PostReadUpdateTask(
    val myRead: Int,
    val repository: PostRepository,
    val readCount: Int,
    val postId: Long
) : Runnable {
    override fun run() {
        repository.postDb.openHelper.writableDatabase.execSQL(
            "UPDATE posts SET read_count = ?, my_read = ? WHERE id = ?",
            arrayOf<Any>(readCount, myRead, postId)
        )
    }
}
