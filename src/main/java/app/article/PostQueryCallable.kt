package app.article

import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import app.db.PostDao2
import java.util.concurrent.Callable

/**
 * Reads one count column of a post (PostViewModelAction 10–13; [kind] tells them apart): the first
 * row's first column, or null when there is no row or the value is null.
 */
class PostQueryCallable(private val dao: PostDao2, private val sqlQuery: RoomSQLiteQuery, val kind: Int) : Callable<Int?> {
    override fun call(): Int? {
        val cursor = query(dao.database, sqlQuery, false, null)
        try {
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getInt(0) else null
        } finally {
            cursor.close()
        }
    }

    protected fun finalize() {
        sqlQuery.release()
    }
}
