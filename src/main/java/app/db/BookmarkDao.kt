package app.db

import com.lorlevex.news.db.PostDatabase_Impl

/**
 * menu_items: insertAdapter stores menu entries and deleteAllStatement empties the table.
 */
class BookmarkDao(@JvmField val database: PostDatabase_Impl) {
    @JvmField
    val insertAdapter = BatchAdapter(database, 3)

    @JvmField
    val deleteAllStatement = PostStatement(database, 7)
}
