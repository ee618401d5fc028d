/*
 * Exposes the navigation menu as LiveData built straight from a Room query on menu_items. The
 * database's invalidation tracker re-runs the query whenever that table changes.
 */
package menu

import androidx.room.RoomSQLiteQuery
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import app.account3.PostRepository
import app.db.BookmarkDao
import app.db.QueryCallable
import com.lorlevex.news.db.PostDatabase_Impl

class MenuViewModel constructor(menuDao: BookmarkDao, val menuRepository: PostRepository) : ViewModel() {

    // Live list of the navigation menu, refreshed whenever the menu_items table changes
    val menuItems = run {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM menu_items", 0)
        val database = menuDao.database
        val tables = arrayOf("menu_items")
        val callable = QueryCallable(1, menuDao, query)
        // The query runs outside a transaction. distinctUntilChanged drops results equal to the
        // last list, so observers are notified only when the menu actually changes.
        database.invalidationTracker.createLiveData(tables, false, callable).distinctUntilChanged()
    }
}
