/*
 * Builds the Room PostDatabase with every migration in ApiLevelRanges and runs its DAOs and query
 * helpers on a single worker thread. The tests cover a fresh install at schema 33 with its tables,
 * account writes and reads, posts with stats, authors and categories, bookmarks and their foreign
 * keys, and menu items. A last test hand-builds a version-30 file under the same name and has it
 * migrated to 33. The database opens lazily on first use, which is what lets that test write the
 * old file first; it is closed, and the worker shut down, after each test.
 */
package com.lorlevex.news.db

import android.database.sqlite.SQLiteConstraintException
import androidx.collection.LongSparseArray
import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.db.BookmarkCallable
import app.db.UserQuery
import app.db.UserWriteTask
import app.model.AccountEntity
import app.model.AuthorItem
import app.model.Bookmark
import app.model.MenuItem
import app.model.PostCategoryJoin
import app.model.PostEntity
import app.model.PostStats
import app.sdk.ApiLevelRanges
import database.migrations.ArticleItem
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import migrations.OpenCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** PostDatabase built as DependencyProvider builds it; DAO calls run off the main thread, as in the app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PostDatabaseTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A single thread, so DAO calls run off the main thread one at a time, in the order they are
     * submitted.
     */
    private val worker = Executors.newSingleThreadExecutor()
    private val db: PostDatabase by lazy {
        val builder = Room.databaseBuilder(context, PostDatabase::class.java, "post-database")
        with(ApiLevelRanges::class.java) {
            // Every static field of ApiLevelRanges is cast to a Migration; sorting by name fixes
            // the order they are added, while Room chooses the path by their version numbers.
            fields.sortedBy { it.name }.forEach { builder.addMigrations(it.get(null) as androidx.room.migration.Migration) }
        }
        // When no migration path exists, fallbackToDestructiveMigration drops and recreates the
        // schema instead of failing.
        builder.fallbackToDestructiveMigration().build()
    }

    private companion object {
        // The bookmarks screen's query (StateObserver).
        const val SAVED = "SELECT posts.id AS postId, posts.featured_video_duration as videoDuration, posts.publish_date, posts.title, posts.thumbnail, bookmarks.accountId, bookmarks.isBookmarked FROM posts INNER JOIN bookmarks ON posts.id = bookmarks.postId WHERE bookmarks.accountId = ? AND bookmarks.isBookmarked = 1 ORDER BY bookmarks.timestamp DESC"
    }

    /**
     * Blocks the calling thread until block has finished on the worker; an exception thrown in
     * block comes back wrapped in an ExecutionException.
     */
    private fun <T> io(block: () -> T): T = worker.submit(Callable { block() }).get()

    /**
     * Reads the first column of the first row as an int, which fits COUNT and single-value
     * queries.
     */
    private fun count(sql: String) = io { db.query(sql, null).use { it.moveToFirst(); it.getInt(0) } }

    @After
    fun close() {
        if (db.isOpen) db.close()
        worker.shutdown()
    }

    @Test
    fun freshInstallCreatesSchema33AndStoresAccounts() {
        val dao = db.getAccountDao()
        // The account is written without an id; the row read back afterwards carries one the
        // database assigned.
        io { UserWriteTask(dao, AccountEntity(firstName = "Ann", authToken = "t1", username = "ann", active = true), 0).call() }
        val active = io {
            UserQuery(dao, RoomSQLiteQuery.acquire("select * from accounts where active = 1 order by id desc LIMIT 1", 0), 0).call()
        } as AccountEntity
        assertEquals(33, io { db.openHelper.readableDatabase.version })
        // Only the names in OpenCallback.TABLES are compared, so sqlite_master's other tables,
        // such as Room's own, do not count.
        assertEquals(OpenCallback.TABLES.keys, io {
            db.query("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
            }
        }.intersect(OpenCallback.TABLES.keys))
        assertEquals("ann", active.username)
        assertTrue(active.id > 0)
        // Kind 1 updates the row with the same id.
        io { UserWriteTask(dao, active.copy(authToken = "", active = false), 1).call() }
        // Once the token is cleared and active set to false, no active account is left.
        assertNull(io { UserQuery(dao, RoomSQLiteQuery.acquire("select * from accounts where active = 1 LIMIT 1", 0), 1).call() })
    }

    @Test
    fun postsKeepStatsAuthorsAndCategories() {
        val posts = db.getBookmarkDao()
        io {
            posts.insertPost(PostEntity().apply { id = 1; title = "One"; publishDate = 100; stats = PostStats().apply { likeCount = 4 } })
            posts.insertPost(PostEntity().apply { id = 2; title = "Two" })
            db.getSubscriptionDao().insertAccounts(listOf(AuthorItem(1, 7).apply { name = "Bo" }, AuthorItem(2, 8)))
            db.getPlaySubscriptionDao().updateStats(listOf(PostCategoryJoin(1, 3).apply { slug = "world"; mainCategory = true }))
            // The stored like count of 4 is replaced: 5 likes, myLike 1 and a share count of 2 are
            // read back below.
            posts.updateLikeCount(5, 1, 1)
            posts.updateShareCount(2, 1)
        }
        val one = io { posts.getPost(1) }!!
        assertEquals("One", one.title)
        assertEquals(listOf(5, 1, 2), one.stats!!.run { listOf(likeCount, myLike, shareCount) })
        // A post inserted without stats reads back with null stats, not with zeroes.
        assertNull(io { posts.getPost(2) }!!.stats)
        assertNull(io { posts.getPost(3) })
        // The missing id 9 is skipped, and the sort means the result's order is not relied on.
        assertEquals(listOf(1L, 2L), io { posts.getPosts(arrayListOf(2L, 1L, 9L)) }.map { it.id }.sorted())

        val authors = LongSparseArray<ArrayList<Any?>>().apply { put(1, ArrayList()) }
        val categories = LongSparseArray<ArrayList<Any?>>().apply { put(1, ArrayList()); put(2, ArrayList()) }
        // Both arrays are keyed by post id and each present key's list is filled; post 2 has no
        // category rows, so its list stays empty.
        io { posts.loadAuthors(authors); posts.loadCategories(categories) }
        assertEquals(listOf("Bo"), authors.get(1)!!.map { (it as AuthorItem).name })
        assertEquals("world", (categories.get(1)!!.single() as PostCategoryJoin).slug)
        assertTrue((categories.get(1)!!.single() as PostCategoryJoin).mainCategory)
        assertTrue(categories.get(2)!!.isEmpty())
    }

    @Test
    fun bookmarksNeedTheirAccountAndPostAndMenuItemsAreReplaced() {
        val bookmarks = db.getAuthorDao()
        io {
            // Account 5 and post 9 are written before the bookmark, which refers to both.
            UserWriteTask(db.getAccountDao(), AccountEntity(id = 5, firstName = null, authToken = null), 0).call()
            db.getBookmarkDao().insertPost(PostEntity().apply { id = 9 })
            db.getSubscriptionDao().insertAccounts(listOf(AuthorItem(9, 1).apply { name = "Cy" }))
            bookmarks.updateBookmark(Bookmark().apply { accountId = 5; postId = 9; isBookmarked = true; videoPosition = 30 })
        }
        // The saved-articles list: bookmarked posts of the account with their authors.
        val saved = io { BookmarkCallable(bookmarks, RoomSQLiteQuery.acquire(SAVED, 1).apply { bindLong(1, 5) }, 0).call() } as List<*>
        assertEquals(listOf(9L), saved.map { (it as ArticleItem).id })
        assertEquals("Cy", ((saved[0] as ArticleItem).authors!!.single() as AuthorItem).name)
        io { bookmarks.setBookmarked(5, 9, false) }
        val stored = io { bookmarks.getBookmark(5, 9) }!!
        assertFalse(stored.isBookmarked)
        // setBookmarked changes only the flag; the stored video position stays at 30.
        assertEquals(30L, stored.videoPosition)
        assertNull(io { bookmarks.getBookmark(5, 10) })
        // Post 10 does not exist, so the bookmark breaks a foreign key; io's ExecutionException
        // carries the SQLiteConstraintException as its cause.
        assertThrows(Exception::class.java) {
            io { bookmarks.updateBookmark(Bookmark().apply { accountId = 5; postId = 10 }) }
        }.let { assertTrue(it.cause is SQLiteConstraintException) }

        val menu = db.getMenuDao()
        // Both rows share the url "u", so a count of 2 shows neither insert overwrote the other.
        io { menu.insertAdapter.insert(listOf(MenuItem(0, 1, "News", "cat", "t", "u", "a"), MenuItem(0, 2, "TV", "cat", "t", "u", "a"))) }
        assertEquals(2, count("SELECT COUNT(*) FROM menu_items WHERE url = 'u'"))
        // The shared delete statement is acquired, executed and then handed back with release.
        io { menu.deleteAllStatement.acquire().let { it.executeUpdateDelete(); menu.deleteAllStatement.release(it) } }
        assertEquals(0, count("SELECT COUNT(*) FROM menu_items"))
    }

    @Test
    fun version30DatabaseMigratesTo33() {
        // The version-30 file gets the same name the lazy db opens, so opening db afterwards runs
        // the migrations from 30 to 33.
        val v30 = SupportSQLiteOpenHelper.Configuration.builder(context).name("post-database")
            .callback(object : SupportSQLiteOpenHelper.Callback(30) {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    // menu_items is left out, and the enable_comment, country_json, no_ads and
                    // no_recommendation column definitions are cut from every CREATE statement, so
                    // the migrations have to add them.
                    for ((table, sql) in OpenCallback.TABLES) if (table != "menu_items") {
                        db.execSQL(sql.replace(Regex(", `(enable_comment|country_json|no_ads|no_recommendation)` [^,]*"), ""))
                    }
                    db.execSQL("INSERT INTO posts (id, title, publish_date, updated_date, app_top_id, recommend) VALUES (4, 'Old', 1, 1, 0, 0)")
                    db.execSQL("INSERT INTO notifications (id, read_timestamp, publish_date, updated_date, deleted) VALUES (6, 0, 1, 1, 0)")
                }
                // Left empty: this helper only ever creates the file and never upgrades it.
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build()
        // Reading writableDatabase runs onCreate; closing releases the file before Room opens it.
        FrameworkSQLiteOpenHelperFactory().create(v30).apply { writableDatabase; close() }

        val old = io { db.getBookmarkDao().getPost(4) }!!
        assertEquals("Old", old.title)
        // On the old row, the migrated columns read as true for the three flags and null for
        // countryJson.
        assertTrue(old.enableComment && old.noAds && old.noRecommendation)
        assertNull(old.countryJson)
        assertEquals(0, count("SELECT COUNT(*) FROM menu_items"))
        // The notifications statements work on the migrated table.
        val notifications = db.getHotTopicDao()
        // The seen statement is given 1 as its first argument, and notification 6 is then read
        // back with seen set to 1.
        io { notifications.seenStatement.acquire().let { it.bindLong(1, 1); it.executeUpdateDelete(); notifications.seenStatement.release(it) } }
        assertEquals(1, count("SELECT seen FROM notifications WHERE id = 6"))
    }
}
