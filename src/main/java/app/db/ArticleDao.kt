package app.db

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
}
