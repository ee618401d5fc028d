/*
 * Inserts a list of post-category rows through a batch adapter, refusing to run on the main
 * thread.
 */
package app.db

import app.model.PostCategoryJoin
import com.lorlevex.news.db.PostDatabase_Impl

/**
 * post_category_join: stores the categories shown on posts.
 */
class PostCategoryDao(@JvmField val database: PostDatabase_Impl) {
    private val insertAdapter = BatchAdapter(database, 7)

    fun updateStats(categories: List<PostCategoryJoin>) {
        database.assertNotMainThread()
        // One transaction wraps the whole list, so an exception partway rolls back every row of
        // this call.
        database.runInTransaction { insertAdapter.insert(categories) }
    }
}
