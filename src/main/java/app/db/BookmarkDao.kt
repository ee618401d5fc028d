package app.db

import androidx.room.RoomSQLiteQuery
import app.model.MenuItem
import com.lorlevex.news.db.PostDatabase_Impl

/**
 * menu_items: insertAdapter stores menu entries and deleteAllStatement empties the table.
 */
class BookmarkDao(@JvmField val database: PostDatabase_Impl) {
    @JvmField
    val insertAdapter = BatchAdapter(database, 3)

    @JvmField
    val deleteAllStatement = PostStatement(database, 7)

    /** The stored menu, read once (QueryCallable kind 1 releases the query when collected). */
    @Suppress("UNCHECKED_CAST")
    fun getMenuItems(): List<MenuItem> =
        QueryCallable(1, this, RoomSQLiteQuery.acquire("SELECT * FROM menu_items", 0)).call() as List<MenuItem>
}
