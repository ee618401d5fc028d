package app.db

import com.lorlevex.news.db.PostDatabase_Impl

/**
 * notifications: the statements mark one or all notifications read, seen or deleted, and store a
 * notification's live info.
 */
class CategoryDao(@JvmField val database: PostDatabase_Impl) {
    @JvmField
    val readStatement = PostStatement(database, 8)

    @JvmField
    val liveInfoStatement = PostStatement(database, 9)

    @JvmField
    val deleteAllStatement = PostStatement(database, 10)

    @JvmField
    val readAllStatement = PostStatement(database, 11)

    @JvmField
    val seenStatement = PostStatement(database, 12)
}
