package app.db

import androidx.lifecycle.LiveData
import androidx.room.RoomSQLiteQuery
import app.model.PlaySubscription
import com.lorlevex.news.db.PostDatabase_Impl

/**
 * play_subscriptions: deleteAllStatement empties the table and valueStatement deletes the rows of
 * one sku.
 */
class ArticleDao(@JvmField val database: PostDatabase_Impl) {
    @JvmField
    val deleteAllStatement = PostStatement(database, 13)

    @JvmField
    val valueStatement = PostStatement(database, 14)

    private val insertAdapter = BatchAdapter(database, 4)

    /** Inserts the subscription, or replaces the row with its primaryKey. */
    fun saveSubscription(subscription: PlaySubscription) {
        database.assertNotMainThread()
        database.runInTransaction { insertAdapter.insert(subscription) }
    }

    /** Every stored subscription; the LiveData answers again whenever play_subscriptions changes. */
    @Suppress("UNCHECKED_CAST")
    fun getAllSubscriptions(): LiveData<List<PlaySubscription>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM play_subscriptions", 0)
        return database.invalidationTracker.createLiveData(arrayOf("play_subscriptions"), false,
            QueryCallable(3, this, query)) as LiveData<List<PlaySubscription>>
    }
}
