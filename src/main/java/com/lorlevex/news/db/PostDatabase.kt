/*
 * Declares the Room database's DAO getters as abstract functions, each returning one DAO type, and
 * a subclass supplies their bodies. AccountDao and ArticleDao are each returned by two getters.
 */
package com.lorlevex.news.db

import androidx.room.RoomDatabase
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

abstract class PostDatabase : RoomDatabase() {
    abstract fun getPostDao(): AccountDao
    abstract fun getAccountDao(): AccountDao
    abstract fun getAuthorDao(): PostBookmarkDao
    abstract fun getActionLogDao(): ArticleDao
    abstract fun getHotTopicDao(): CategoryDao
    abstract fun getCategoryDao(): ArticleDao
    abstract fun getSubscriptionDao(): AccountDao2
    abstract fun getPlaySubscriptionDao(): PostCategoryDao
    abstract fun getBookmarkDao(): PostDao2
    abstract fun getNotificationDao(): PostStatsDao
    abstract fun getLogEntryDao(): FeedDao
    abstract fun getMenuDao(): BookmarkDao

    /**
     * Goes through the overridden getCategoryDao, so it returns whatever instance the subclass
     * caches there.
     */
    fun categoryDao(): ArticleDao = getCategoryDao()
}
