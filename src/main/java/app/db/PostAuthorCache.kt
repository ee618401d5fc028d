package app.db

import android.database.Cursor
import androidx.collection.LongSparseArray
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import com.lorlevex.news.db.PostDatabase_Impl
import java.util.ArrayList
import kotlin.Lazy
import kotlin.reflect.KClass
import app.model.AuthorItem
import app.model.Bookmark

/**
 * Each constructor stores different types in the same five fields, and each method casts them back
 * to what its own constructor stored. Calling a method on an instance built by another constructor
 * fails with ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
class PostAuthorCache : Lazy<ViewModel> {
    @JvmField
    var source: Any? = null

    @JvmField
    var lookup: Any? = null

    @JvmField
    var cache: Any? = null

    @JvmField
    var extras: Any? = null

    @JvmField
    var instance: Any? = null

    constructor(
        viewModelClass: KClass<out ViewModel>,
        storeProducer: () -> ViewModelStore,
        factoryProducer: () -> ViewModelProvider.Factory,
        extrasProducer: () -> CreationExtras,
    ) : this() {
        this.source = viewModelClass
        this.lookup = storeProducer
        this.cache = factoryProducer
        this.extras = extrasProducer
    }

    /**
     * Only lookup, the bookmarks insert adapter, and cache, the PostStatement built with 3, are used by the
     * methods in this file.
     */
    constructor(database: PostDatabase_Impl) {
        this.source = database
        this.lookup =
            BatchAdapter(
                database,
                2,
            )
        PostStatement(
            database,
            2,
        )
        this.cache =
            PostStatement(
                database,
                3,
            )
        PostStatement(
            database,
            4,
        )
        this.extras =
            PostStatement(
                database,
                5,
            )
        this.instance =
            PostStatement(
                database,
                6,
            )
    }

    constructor()

    override val value: ViewModel
        get() {
            // The result is cached in instance, so the producers run only on the first read.
            var viewModel = instance as ViewModel?
            if (viewModel == null) {
                val store = (lookup as () -> ViewModelStore).invoke()
                val factory = (cache as () -> ViewModelProvider.Factory).invoke()
                val creationExtras = (extras as () -> CreationExtras).invoke()
                val provider = ViewModelProvider(store, factory, creationExtras)
                val viewModelClass = source as KClass<ViewModel>
                // Local and anonymous classes have no qualified name, so no key can be built for
                // them.
                val qualifiedName = viewModelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // The key has the same form the library uses for provider.get(class), so this
                // returns the same instance the store already holds for that class.
                viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName", viewModelClass)
                instance = viewModel
            }
            return viewModel
        }

    /**
     * This becomes true only after value has been read once.
     */
    override fun isInitialized(): Boolean = instance != null

    fun setBookmarked(
        accountId: Long,
        postId: Long,
        isBookmarked: Boolean,
    ) {
        val database = this.source as PostDatabase_Impl
        database.assertNotMainThread()
        val statement: SharedSQLiteStatement = this.cache as PostStatement
        val boundStatement = statement.acquire()
        // The bind order must match the statement's placeholders: the flag as 1 or 0, then
        // accountId, then postId.
        boundStatement.bindLong(
            1,
            if (isBookmarked) 1L else 0L,
        )
        boundStatement.bindLong(
            2,
            accountId,
        )
        boundStatement.bindLong(
            3,
            postId,
        )
        try {
            database.beginTransaction()
            // Success is marked only if the update returns without throwing, and the transaction ends in every case.
            try {
                boundStatement.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            // The statement is handed back even when binding or execution throws.
            statement
                .release(
                    boundStatement,
                )
        }
    }

    fun getBookmark(
        accountId: Long,
        postId: Long,
    ): Bookmark? {
        // The query is created for exactly two arguments, bound at positions 1 and 2.
        val roomSqlQuery =
            RoomSQLiteQuery.acquire(
                "SELECT * FROM bookmarks WHERE accountId = ? AND postId = ?",
                2,
            )
        roomSqlQuery.bindLong(
            1,
            accountId,
        )
        roomSqlQuery.bindLong(
            2,
            postId,
        )
        val database = this.source as PostDatabase_Impl
        database.assertNotMainThread()
        val cursor: Cursor =
            query(
                database,
                roomSqlQuery,
                false,
            )
        val bookmark =
            try {
                val accountIdIndex =
                    getColumnIndexOrThrow(
                        cursor,
                        "accountId",
                    )
                val postIdIndex =
                    getColumnIndexOrThrow(
                        cursor,
                        "postId",
                    )
                val isBookmarkedIndex =
                    getColumnIndexOrThrow(
                        cursor,
                        "isBookmarked",
                    )
                val lastReadPositionIndex =
                    getColumnIndexOrThrow(
                        cursor,
                        "lastReadPosition",
                    )
                val timestampIndex =
                    getColumnIndexOrThrow(
                        cursor,
                        "timestamp",
                    )
                val videoPositionIndex =
                    getColumnIndexOrThrow(
                        cursor,
                        "videoPosition",
                    )
                // Only the first matching row is read, and null means no row matched.
                if (cursor.moveToFirst()) {
                    Bookmark()
                        .also {
                            it.accountId =
                                cursor.getLong(
                                    accountIdIndex,
                                )
                            it.postId =
                                cursor.getLong(
                                    postIdIndex,
                                )
                            // The flag is stored as an integer, and any nonzero value reads as
                            // true.
                            it.isBookmarked =
                                cursor.getInt(
                                    isBookmarkedIndex,
                                ) != 0
                            it.lastReadPosition =
                                cursor.getInt(
                                    lastReadPositionIndex,
                                )
                            it.timestamp =
                                cursor.getLong(
                                    timestampIndex,
                                )
                            it.videoPosition =
                                cursor.getLong(
                                    videoPositionIndex,
                                )
                        }
                } else {
                    null
                }
            } finally {
                // Both the cursor and the query are released, even when reading a column throws.
                cursor.close()
                roomSqlQuery.release()
            }
        return bookmark
    }

    fun updateBookmark(bookmark: Bookmark) {
        val database = this.source as PostDatabase_Impl
        database.assertNotMainThread()
        database.beginTransaction()
        // Success is marked only when the insert returns normally, and the transaction always ends.
        try {
            (this.lookup as BatchAdapter)
                .insert(
                    bookmark,
                )
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    fun loadAuthors(g: LongSparseArray<*>) {
        if (g.isEmpty()) {
            return
        }
        // Too many keys for one query: fetch in batches
        if (g.size() > 999) {
            recursiveFetchLongSparseArray(g as LongSparseArray<Any?>, true) { loadAuthors(it) }
            return
        }
        val builder =
            StringBuilder(
                "SELECT `post_id`,`author_id`,`name`,`organization`,`first_name`,`last_name`,`avatar_url`,`photo_url`,`twitter_id`,`show_twitter` FROM `post_author_join` WHERE `post_id` IN (",
            )
        val size = g.size()
        appendPlaceholders(
            builder,
            size,
        )
        // The argument count must equal the number of placeholders. Bindings are 1-based, which is
        // why i starts at 1 while i2 starts at 0.
        val roomSqlQuery =
            RoomSQLiteQuery.acquire(
                builder.append(")").toString(),
                size,
            )
        var i = 1
        for (i2 in 0..<g.size()) {
            roomSqlQuery.bindLong(
                i,
                g.keyAt(
                    i2,
                ),
            )
            i++
        }
        val cursor: Cursor =
            query(
                this.source as PostDatabase_Impl,
                roomSqlQuery,
                false,
            )
        try {
            val postIdIndex =
                getColumnIndex(
                    cursor,
                    "post_id",
                )
            // Without a post_id column no row can be matched to a key, so nothing is added. The
            // finally block still closes the cursor.
            if (postIdIndex == -1) {
                return
            }
            while (cursor.moveToNext()) {
                // Rows whose post_id has no list in g are skipped.
                val arrayList =
                    g.get(
                        cursor.getLong(
                            postIdIndex,
                        ),
                    ) as ArrayList<AuthorItem>?
                if (arrayList != null) {
                    // Columns are read by position and must match the SELECT order: 0 is post_id,
                    // 1 is author_id, and 2 to 9 are the optional text fields. Reordering the
                    // SELECT silently shifts every field.
                    arrayList.add(
                        AuthorItem(
                            cursor.getLong(
                                0,
                            ),
                            cursor.getLong(
                                1,
                            ),
                        ).also(
                            {
                                it.name =
                                    if (cursor.isNull(
                                            2,
                                        )
                                    ) {
                                        null
                                    } else {
                                        cursor.getString(
                                            2,
                                        )
                                    }
                            },
                        ).also(
                            {
                                it.organization =
                                    if (cursor.isNull(
                                            3,
                                        )
                                    ) {
                                        null
                                    } else {
                                        cursor.getString(
                                            3,
                                        )
                                    }
                            },
                        ).also(
                            {
                                it.firstName =
                                    if (cursor.isNull(
                                            4,
                                        )
                                    ) {
                                        null
                                    } else {
                                        cursor.getString(
                                            4,
                                        )
                                    }
                            },
                        ).also(
                            {
                                it.lastName =
                                    if (cursor.isNull(
                                            5,
                                        )
                                    ) {
                                        null
                                    } else {
                                        cursor.getString(
                                            5,
                                        )
                                    }
                            },
                        ).also(
                            {
                                it.avatarUrl =
                                    if (cursor.isNull(
                                            6,
                                        )
                                    ) {
                                        null
                                    } else {
                                        cursor.getString(
                                            6,
                                        )
                                    }
                            },
                        ).also(
                            {
                                it.photoUrl =
                                    if (cursor.isNull(
                                            7,
                                        )
                                    ) {
                                        null
                                    } else {
                                        cursor.getString(
                                            7,
                                        )
                                    }
                            },
                        ).also(
                            {
                                it.twitterId =
                                    if (cursor.isNull(
                                            8,
                                        )
                                    ) {
                                        null
                                    } else {
                                        cursor.getString(
                                            8,
                                        )
                                    }
                            },
                        ).also(
                            {
                                it.showTwitter =
                                    if (cursor.isNull(
                                            9,
                                        )
                                    ) {
                                        null
                                    } else {
                                        cursor.getString(
                                            9,
                                        )
                                    }
                            },
                        ),
                    )
                }
            }
        } finally {
            cursor.close()
        }
    }
}
