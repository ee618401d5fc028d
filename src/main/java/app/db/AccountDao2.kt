/*
 * Writes post authors into post_author_join through a kind-6 BatchAdapter. The DAO refuses the
 * main thread and inserts the whole list in one transaction.
 */
package app.db

import app.model.AuthorItem
import com.lorlevex.news.db.PostDatabase_Impl

/**
 * post_author_join: stores the authors shown on posts.
 */
class AccountDao2(@JvmField val database: PostDatabase_Impl) {
    private val insertAdapter = BatchAdapter(database, 6)

    fun insertAccounts(authors: List<AuthorItem>) {
        database.assertNotMainThread()
        database.runInTransaction { insertAdapter.insert(authors) }
    }
}
