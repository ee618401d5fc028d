package menu

import E1.E_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.X_2
import app.account3.PostRepository
import app.db.BookmarkDao
import app.db.QueryCallable
import com.lorlevex.news.db.PostDatabase_Impl

/**
 * Builds a menu_items list that is refreshed whenever that table changes.
 */
class MenuViewModel constructor(menuDao: BookmarkDao, val postRepository: PostRepository) : ViewModel() {

    // Live list of the navigation menu, refreshed whenever the menu_items table changes
    val menuItems = run {
        val query = E_2.d(0, "SELECT * FROM menu_items")
        // Throws ClassCastException if the dao's db is any other database class.
        val database = menuDao.db as PostDatabase_Impl
        val tables = arrayOf("menu_items")
        val callable = QueryCallable(1, menuDao, query)
        X_2.e(database.e.b(tables, false, callable))
    }
}
