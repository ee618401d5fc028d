package com.lorlevex.news.db

import E1.y_2
import app.db.AccountDao
import app.db.AccountDao2
import app.db.ArticleDao
import app.db.BookmarkDao
import app.db.CategoryDao
import app.db.FeedDao
import app.db.MultiHelper
import app.db.PostAuthorCache
import app.db.PostDao2
import app.db.ProxyHandler

/**
 * Abstract so the subclass supplies the instances; in PostDatabase_Impl each getter creates its
 * DAO on first call and then returns that same one.
 */
abstract class PostDatabase : y_2() {
    abstract fun getPostDao(): AccountDao
    abstract fun getAccountDao(): FeedDao
    abstract fun getAuthorDao(): PostAuthorCache
    abstract fun getActionLogDao(): BookmarkDao
    abstract fun getHotTopicDao(): CategoryDao
    abstract fun getCategoryDao(): ArticleDao
    abstract fun getSubscriptionDao(): AccountDao2
    abstract fun getPlaySubscriptionDao(): MultiHelper
    abstract fun getBookmarkDao(): PostDao2
    abstract fun getNotificationDao(): ProxyHandler
}
