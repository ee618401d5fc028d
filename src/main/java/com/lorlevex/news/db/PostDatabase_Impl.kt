/*
 * Implements the abstract database for Room by building the SQLite open helper around an
 * OpenCallback that receives this instance. It also declares the tracked tables, the chain of
 * auto-migrations and the type-converter map. Each DAO getter creates its DAO lazily and caches it
 * in a volatile field under a lock on this object, so repeated calls return the same object.
 * clearAllTables empties the tables listed in OpenCallback.TABLES in one transaction and then
 * compacts the file.
 */
package com.lorlevex.news.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.db.AccountDao
import app.db.AccountDao2
import app.db.ArticleDao
import app.db.BookmarkDao
import app.db.CategoryDao
import app.db.FeedDao
import app.db.PostBookmarkDao
import app.db.PostDao2
import app.db.PostCategoryDao
import app.db.PostStatsDao
import migrations.OpenCallback
import database.migrations.SchemaMigration
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class PostDatabase_Impl : PostDatabase() {
    @Volatile
    private var bookmarkDao: PostDao2? = null
    @Volatile
    private var subscriptionDao: AccountDao2? = null
    @Volatile
    private var notificationDao: PostStatsDao? = null
    @Volatile
    private var playSubscriptionDao: PostCategoryDao? = null
    @Volatile
    private var hotTopicDao: CategoryDao? = null
    @Volatile
    private var postDao: AccountDao? = null
    @Volatile
    private var authorDao: PostBookmarkDao? = null
    @Volatile
    private var categoryDao: ArticleDao? = null
    @Volatile
    private var accountDao: AccountDao? = null
    @Volatile
    private var actionLogDao: ArticleDao? = null
    @Volatile
    private var logEntryDao: FeedDao? = null
    @Volatile
    private var menuDao: BookmarkDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The two fixed hash strings go to RoomOpenHelper, which checks them against the schema
        // hash stored in an existing database.
        val callback = RoomOpenHelper(config, OpenCallback(this),
            "830fcbfca0ba1e66d3a9e0028b5fa926",
            "ae910fc7a8fc4921f8f5a92d85032a98")
        val context = config.context
        // The two false flags are the helper configuration's useNoBackupDirectory and
        // allowDataLossOnRecovery settings.
        val helperConfig = SupportSQLiteOpenHelper.Configuration(context, config.name, callback, false, false)
        return config.sqliteOpenHelperFactory.create(helperConfig)
    }

    /**
     * Called by OpenCallback.onOpen: keeps the opened database and starts the invalidation tracker
     * on it.
     */
    fun onOpened(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
        // User callbacks run last, after the tracker is set up. A null callback list skips them.
        mCallbacks?.forEach { it.onOpen(db) }
    }

    /**
     * Lists the fourteen table names handed to the tracker; a table the DAOs use but left out here is not
     * passed on. Both maps are empty.
     */
    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this,
        HashMap(0), HashMap(0), "posts", "authors", "post_author_join",
        "category", "post_category_join", "notifications",
        "home_cat_post_join", "hot_topics", "accounts", "bookmarks",
        "subscriptions", "play_subscriptions", "actions_log", "menu_items")

    override fun getAutoMigrations(map: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val list = ArrayList<Migration>()
        // The steps chain from 30 to 31, 31 to 32 and 32 to 33, so a version-30 file runs all
        // three in order and a version-32 file runs only the last. The map of specs is not
        // consulted.
        list.add(SchemaMigration(30, 31, 0))
        list.add(SchemaMigration(31, 32, 1))
        list.add(SchemaMigration(32, 33, 2))
        return list
    }

    /**
     * The set is empty, so Room requires no AutoMigrationSpec instances from the builder.
     */
    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = HashSet()

    /**
     * Every DAO class maps to an empty list.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val map = HashMap<Class<*>, List<Class<*>>>()
        map[PostDao2::class.java] = Collections.emptyList()
        map[PostStatsDao::class.java] = Collections.emptyList()
        map[AccountDao2::class.java] = Collections.emptyList()
        map[PostCategoryDao::class.java] = Collections.emptyList()
        map[CategoryDao::class.java] = Collections.emptyList()
        map[AccountDao::class.java] = Collections.emptyList()
        map[PostBookmarkDao::class.java] = Collections.emptyList()
        map[ArticleDao::class.java] = Collections.emptyList()
        map[FeedDao::class.java] = Collections.emptyList()
        map[BookmarkDao::class.java] = Collections.emptyList()
        return map
    }

    override fun clearAllTables() {
        // Room rejects a main-thread call here unless main-thread queries were allowed.
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            // Foreign-key checks are deferred to commit, so tables can be deleted in any key order
            // without a constraint error partway through the transaction.
            db.execSQL("PRAGMA defer_foreign_keys = TRUE")
            for (table in OpenCallback.TABLES.keys) db.execSQL("DELETE FROM `$table`")
            setTransactionSuccessful()
        } finally {
            // This runs even after a failed delete, and it rolls the transaction back when
            // setTransactionSuccessful was not reached.
            endTransaction()
            // The checkpoint writes the WAL back into the main file before compacting. The cursor
            // is closed at once because only the side effect matters.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open on this connection.
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    /**
     * Creation is double-checked: the first read is unlocked and the second happens under
     * synchronized(this), so each field gets a single instance. getPostDao and getAccountDao keep
     * separate AccountDao instances, as do getActionLogDao and getCategoryDao for ArticleDao.
     */
    override fun getPostDao(): AccountDao = postDao ?: synchronized(this) { postDao ?: AccountDao(this).also { postDao = it } }
    override fun getAccountDao(): AccountDao = accountDao ?: synchronized(this) { accountDao ?: AccountDao(this).also { accountDao = it } }
    override fun getAuthorDao(): PostBookmarkDao = authorDao ?: synchronized(this) { authorDao ?: PostBookmarkDao(this).also { authorDao = it } }
    override fun getActionLogDao(): ArticleDao = actionLogDao ?: synchronized(this) { actionLogDao ?: ArticleDao(this).also { actionLogDao = it } }
    override fun getLogEntryDao(): FeedDao = logEntryDao ?: synchronized(this) { logEntryDao ?: FeedDao(this).also { logEntryDao = it } }
    override fun getMenuDao(): BookmarkDao = menuDao ?: synchronized(this) { menuDao ?: BookmarkDao(this).also { menuDao = it } }
    override fun getHotTopicDao(): CategoryDao = hotTopicDao ?: synchronized(this) { hotTopicDao ?: CategoryDao(this).also { hotTopicDao = it } }
    override fun getCategoryDao(): ArticleDao = categoryDao ?: synchronized(this) { categoryDao ?: ArticleDao(this).also { categoryDao = it } }
    override fun getSubscriptionDao(): AccountDao2 = subscriptionDao ?: synchronized(this) { subscriptionDao ?: AccountDao2(this).also { subscriptionDao = it } }
    override fun getPlaySubscriptionDao(): PostCategoryDao = playSubscriptionDao ?: synchronized(this) { playSubscriptionDao ?: PostCategoryDao(this).also { playSubscriptionDao = it } }
    override fun getBookmarkDao(): PostDao2 = bookmarkDao ?: synchronized(this) { bookmarkDao ?: PostDao2(this).also { bookmarkDao = it } }
    override fun getNotificationDao(): PostStatsDao = notificationDao ?: synchronized(this) { notificationDao ?: PostStatsDao(this).also { notificationDao = it } }
}
