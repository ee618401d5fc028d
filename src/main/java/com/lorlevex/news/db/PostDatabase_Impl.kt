package com.lorlevex.news.db

import E1.D_2
import E1.i_2
import E1.s_2
import I1.a_2
import I1.c_2
import app.db.AccountDao
import app.db.AccountDao2
import app.db.ArticleDao
import app.db.BookmarkDao
import app.db.CategoryDao
import app.db.DeviceInfo2
import app.db.FeedDao
import app.db.MultiHelper
import app.db.PostAuthorCache
import app.db.PostDao2
import app.db.ProxyHandler
import app.db.QueryPlaceholders
import migrations.OpenCallback
import database.migrations.SchemaMigration
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class PostDatabase_Impl : PostDatabase() {
    @Volatile
    private var bookmarkDao: PostDao2? = null
    @Volatile
    private var subscriptionDao: AccountDao2? = null
    @Volatile
    private var notificationDao: ProxyHandler? = null
    @Volatile
    private var playSubscriptionDao: MultiHelper? = null
    @Volatile
    private var hotTopicDao: CategoryDao? = null
    @Volatile
    private var postDao: AccountDao? = null
    @Volatile
    private var authorDao: PostAuthorCache? = null
    @Volatile
    private var categoryDao: ArticleDao? = null
    @Volatile
    private var accountDao: FeedDao? = null
    @Volatile
    private var actionLogDao: BookmarkDao? = null

    /**
     * The helper comes from the factory held in config rather than being built here, so its type
     * follows the configuration passed in.
     */
    override fun e(config: i_2): c_2 {
        val callback = D_2(config, OpenCallback(this),
            "830fcbfca0ba1e66d3a9e0028b5fa926",
            "ae910fc7a8fc4921f8f5a92d85032a98")
        val context = config.a
        val helperConfig = a_2(context, config.b, callback, false, false)
        return config.c.c(helperConfig)
    }

    /**
     * Lists the sixteen table names handed to s_2; a table the DAOs use but left out here is not
     * passed on. Both maps are empty.
     */
    override fun d(): s_2 = s_2(this,
        HashMap(0), HashMap(0), "posts", "authors", "post_author_join",
        "category", "post_category_join", "notifications",
        "home_cat_post_join", "hot_topics", "accounts", "bookmarks",
        "subscriptions", "play_subscriptions", "actions_log", "menu_items")

    /**
     * Steps chain 30→31→32→33, each starting at the version the previous one ends on, with the
     * third argument counting 0, 1, 2. The map argument is not read.
     */
    override fun f(map: LinkedHashMap<*, *>): List<*> {
        val list = ArrayList<SchemaMigration>()
        list.add(SchemaMigration(30, 31, 0))
        list.add(SchemaMigration(31, 32, 1))
        list.add(SchemaMigration(32, 33, 2))
        return list
    }

    /**
     * Always empty, so nothing is declared here.
     */
    override fun h(): Set<Class<*>> = HashSet()

    /**
     * Every class maps to an empty list. DeviceInfo2 and QueryPlaceholders appear here although no
     * getter returns them.
     */
    override fun i(): Map<Class<*>, List<Class<*>>> {
        val map = HashMap<Class<*>, List<Class<*>>>()
        map[PostDao2::class.java] = Collections.emptyList()
        map[DeviceInfo2::class.java] = Collections.emptyList()
        map[AccountDao2::class.java] = Collections.emptyList()
        map[ProxyHandler::class.java] = Collections.emptyList()
        map[MultiHelper::class.java] = Collections.emptyList()
        map[CategoryDao::class.java] = Collections.emptyList()
        map[QueryPlaceholders::class.java] = Collections.emptyList()
        map[AccountDao::class.java] = Collections.emptyList()
        map[PostAuthorCache::class.java] = Collections.emptyList()
        map[ArticleDao::class.java] = Collections.emptyList()
        map[FeedDao::class.java] = Collections.emptyList()
        map[BookmarkDao::class.java] = Collections.emptyList()
        return map
    }

    /**
     * Double-checked locking: the unlocked read serves later calls, and the second read under
     * synchronized(this) stops two threads from each creating a DAO, so one instance is kept per
     * database.
     */
    override fun getPostDao(): AccountDao = postDao ?: synchronized(this) { postDao ?: AccountDao(this).also { postDao = it } }
    override fun getAccountDao(): FeedDao = accountDao ?: synchronized(this) { accountDao ?: FeedDao(this).also { accountDao = it } }
    override fun getAuthorDao(): PostAuthorCache = authorDao ?: synchronized(this) { authorDao ?: PostAuthorCache(this).also { authorDao = it } }
    override fun getActionLogDao(): BookmarkDao = actionLogDao ?: synchronized(this) { actionLogDao ?: BookmarkDao(this).also { actionLogDao = it } }
    override fun getHotTopicDao(): CategoryDao = hotTopicDao ?: synchronized(this) { hotTopicDao ?: CategoryDao(this).also { hotTopicDao = it } }
    override fun getCategoryDao(): ArticleDao = categoryDao ?: synchronized(this) { categoryDao ?: ArticleDao(this).also { categoryDao = it } }
    override fun getSubscriptionDao(): AccountDao2 = subscriptionDao ?: synchronized(this) { subscriptionDao ?: AccountDao2(this).also { subscriptionDao = it } }
    override fun getPlaySubscriptionDao(): MultiHelper = playSubscriptionDao ?: synchronized(this) { playSubscriptionDao ?: MultiHelper(this).also { playSubscriptionDao = it } }
    override fun getBookmarkDao(): PostDao2 = bookmarkDao ?: synchronized(this) { bookmarkDao ?: PostDao2(this).also { bookmarkDao = it } }
    /**
     * Unlike the others, ProxyHandler is built with an extra 0 argument.
     */
    override fun getNotificationDao(): ProxyHandler = notificationDao ?: synchronized(this) { notificationDao ?: ProxyHandler(this, 0).also { notificationDao = it } }
}
