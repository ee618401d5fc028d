package app.db

import com.lorlevex.news.db.PostDatabase_Impl

/**
 * Post counters with the account's bookmark flag (posts joined with bookmarks).
 */
class PostStatsDao(@JvmField val database: PostDatabase_Impl)
