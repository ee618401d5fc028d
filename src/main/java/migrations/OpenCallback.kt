/*
 * Room's open-helper delegate for the post database. One ordered map of table name to CREATE
 * statement drives creating, dropping and validating the tables, so changing a table means editing
 * only its entry there. The validation check parses each statement for its column names and
 * compares them with the live table. onOpen turns on foreign-key enforcement before handing the
 * connection to the database object.
 */
package migrations

import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lorlevex.news.db.PostDatabase_Impl

/**
 * Schema version 33 of PostDatabase: creates, drops and checks the fourteen tables the database
 * tracks. The column names are the ones the DAOs and database/migrations read and write.
 */
class OpenCallback(private val database: PostDatabase_Impl) : RoomOpenHelper.Delegate(33) {

    /**
     * Statements run in the map's insertion order. Each uses IF NOT EXISTS, so running this on a
     * database that already has some of the tables leaves those tables as they are.
     */
    override fun createAllTables(db: SupportSQLiteDatabase) {
        for (sql in TABLES.values) db.execSQL(sql)
    }

    /**
     * Drops by the map's keys, so a table taken out of TABLES is no longer dropped here. IF EXISTS
     * keeps a table that is not there from failing the loop.
     */
    override fun dropAllTables(db: SupportSQLiteDatabase) {
        for (table in TABLES.keys) db.execSQL("DROP TABLE IF EXISTS `$table`")
    }

    /**
     * Nothing runs after creation beyond what createAllTables already did.
     */
    override fun onCreate(db: SupportSQLiteDatabase) {}

    override fun onOpen(db: SupportSQLiteDatabase) {
        // bookmarks refers to accounts and posts.
        db.execSQL("PRAGMA foreign_keys = ON")
        database.onOpened(db)
    }

    /**
     * A table is valid when it exists with exactly the columns its CREATE statement names.
     */
    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        for ((table, sql) in TABLES) {
            // Names come only from the text before "PRIMARY KEY(", so table-level key and FOREIGN
            // KEY clauses add nothing. For category this gives {id, slug, name, link, img_url}.
            // Inline "PRIMARY KEY AUTOINCREMENT" has no parenthesis, so the whole accounts
            // statement is scanned, and `id` INTEGER still matches. A column typed other than
            // INTEGER, TEXT, REAL or BLOB would not be counted.
            val expected = COLUMN.findAll(sql.substringBefore("PRIMARY KEY(")).map { it.groupValues[1] }.toSet()
            // Only the sets of names are compared, so a difference in type, nullability, default,
            // key or column order passes.
            val found = TableInfo.read(db, table).columns.keys
            if (found != expected) {
                // The first table in map order that differs ends the check, and its expected and
                // found names go into the message.
                return RoomOpenHelper.ValidationResult(false, "$table(PostDatabase).\n Expected:\n$expected\n Found:\n$found")
            }
        }
        // Reached only when every table in TABLES matched.
        return RoomOpenHelper.ValidationResult(true, null)
    }

    companion object {
        /**
         * Group 1 is the backtick-quoted name written directly before a type keyword.
         */
        private val COLUMN = Regex("`(\\w+)` (?:INTEGER|TEXT|REAL|BLOB)")

        /**
         * Shared by authors as written, and by notifications with each name prefixed. The first
         * replace turns every backtick into `author_, closing ones included. The second turns
         * "`author_ " back into "` ". So "`name` TEXT" becomes "`author_name`author_ TEXT" and
         * then "`author_name` TEXT".
         */
        private const val AUTHOR = "`name` TEXT, `bio` TEXT, `first_name` TEXT, `last_name` TEXT, `title` TEXT, " +
            "`email` TEXT, `organization` TEXT, `website` TEXT, `gplus` TEXT, `twitter_id` TEXT, `show_twitter` TEXT, " +
            "`facebook` TEXT, `avatar_url` TEXT, `photo_url` TEXT, `page_link` TEXT"

        /**
         * A linked map keeps insertion order, so creating, dropping and validating all walk the
         * tables in the order listed here.
         */
        @JvmField
        val TABLES = linkedMapOf(
            "accounts" to "CREATE TABLE IF NOT EXISTS `accounts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`first_name` TEXT, `last_name` TEXT, `username` TEXT, `email` TEXT, `auth_token` TEXT, " +
                "`subscribed` INTEGER NOT NULL, `logged_in` INTEGER NOT NULL, `active` INTEGER NOT NULL, " +
                "`anonymous` INTEGER NOT NULL, `user_ref` TEXT, `session_id` TEXT, `session_timestamp` INTEGER NOT NULL DEFAULT 0)",
            "posts" to "CREATE TABLE IF NOT EXISTS `posts` (`id` INTEGER PRIMARY KEY NOT NULL, `link` TEXT, `title` TEXT, " +
                "`publish_date` INTEGER NOT NULL, `updated_date` INTEGER NOT NULL, `thumbnail` TEXT, `thumbnail_small` TEXT, " +
                "`featured_video_url` TEXT, `featured_image_caption` TEXT, `featured_video_duration` TEXT, `share_image` TEXT, " +
                "`content` TEXT, `content_json` TEXT, `tags_json` TEXT, `desc` TEXT, `primary_category_id` TEXT, " +
                "`app_top_id` INTEGER NOT NULL, `recommend` INTEGER NOT NULL, `publisher` TEXT, `publisher_icon_url` TEXT, " +
                "`enable_comment` INTEGER NOT NULL DEFAULT 1, `country_json` TEXT DEFAULT NULL, `no_ads` INTEGER NOT NULL DEFAULT 1, " +
                "`no_recommendation` INTEGER NOT NULL DEFAULT 1, `topCatName` TEXT, `site` TEXT, `like_count` INTEGER, " +
                "`share_count` INTEGER, `read_count` INTEGER, `my_like` INTEGER, `my_share` INTEGER, `my_read` INTEGER, " +
                "`comment_count` INTEGER DEFAULT 0)",
            "authors" to "CREATE TABLE IF NOT EXISTS `authors` (`id` INTEGER NOT NULL, $AUTHOR, `post_id` INTEGER NOT NULL, " +
                "PRIMARY KEY(`id`))",
            "post_author_join" to "CREATE TABLE IF NOT EXISTS `post_author_join` (`post_id` INTEGER NOT NULL, " +
                "`author_id` INTEGER NOT NULL, `name` TEXT, `organization` TEXT, `first_name` TEXT, `last_name` TEXT, " +
                "`avatar_url` TEXT, `photo_url` TEXT, `twitter_id` TEXT, `show_twitter` TEXT, PRIMARY KEY(`post_id`, `author_id`))",
            "category" to "CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER NOT NULL, `slug` TEXT, `name` TEXT, " +
                "`link` TEXT, `img_url` TEXT, PRIMARY KEY(`id`))",
            "post_category_join" to "CREATE TABLE IF NOT EXISTS `post_category_join` (`post_id` INTEGER NOT NULL, " +
                "`category_id` INTEGER NOT NULL, `slug` TEXT, `name` TEXT, `link` TEXT, `img_url` TEXT, " +
                "`is_main_category` INTEGER NOT NULL, PRIMARY KEY(`post_id`, `category_id`))",
            "notifications" to "CREATE TABLE IF NOT EXISTS `notifications` (`id` INTEGER NOT NULL, " +
                "`read_timestamp` INTEGER NOT NULL, `link` TEXT, `title` TEXT, `publish_date` INTEGER NOT NULL, " +
                "`updated_date` INTEGER NOT NULL, `thumbnail` TEXT, `thumbnail_small` TEXT, `featured_video_url` TEXT, " +
                "`content` TEXT, `live_info_json` TEXT, `deleted` INTEGER NOT NULL, `seen` INTEGER NOT NULL DEFAULT 0, " +
                "`author_id` INTEGER, ${AUTHOR.replace("`", "`author_").replace("`author_ ", "` ")}, `author_post_id` INTEGER, " +
                "PRIMARY KEY(`id`))",
            "home_cat_post_join" to "CREATE TABLE IF NOT EXISTS `home_cat_post_join` (`category_id` INTEGER NOT NULL, " +
                "`post_id` INTEGER NOT NULL, PRIMARY KEY(`category_id`, `post_id`))",
            "hot_topics" to "CREATE TABLE IF NOT EXISTS `hot_topics` (`id` INTEGER NOT NULL, `name` TEXT, `link` TEXT, " +
                "`display_order` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))",
            "bookmarks" to "CREATE TABLE IF NOT EXISTS `bookmarks` (`accountId` INTEGER NOT NULL, `postId` INTEGER NOT NULL, " +
                "`isBookmarked` INTEGER NOT NULL DEFAULT 0, `lastReadPosition` INTEGER NOT NULL DEFAULT 0, " +
                "`timestamp` INTEGER NOT NULL, `videoPosition` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`accountId`, `postId`), " +
                "FOREIGN KEY(`accountId`) REFERENCES `accounts`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , " +
                "FOREIGN KEY(`postId`) REFERENCES `posts`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )",
            "subscriptions" to "CREATE TABLE IF NOT EXISTS `subscriptions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`currentTermEnd` TEXT, `currentTermStart` TEXT, `planName` TEXT, `subsStatus` TEXT, `subsType` TEXT)",
            "play_subscriptions" to "CREATE TABLE IF NOT EXISTS `play_subscriptions` (`primaryKey` INTEGER PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, `subscriptionStatusJson` TEXT, `subAlreadyOwned` INTEGER NOT NULL, " +
                "`isLocalPurchase` INTEGER NOT NULL, `platform` TEXT, `sku` TEXT, `packageName` TEXT, `subscriptionTitle` TEXT, " +
                "`period` TEXT, `purchaseToken` TEXT, `purchaseTime` INTEGER NOT NULL, `isEntitlementActive` INTEGER NOT NULL, " +
                "`willRenew` INTEGER NOT NULL, `isExpired` INTEGER NOT NULL, `isCancelled` INTEGER NOT NULL, " +
                "`activeUntilMillisec` INTEGER, `isFreeTrial` INTEGER NOT NULL, `isGracePeriod` INTEGER NOT NULL, " +
                "`isAccountHold` INTEGER NOT NULL, `orderId` TEXT, `priceAmountMicros` INTEGER NOT NULL, " +
                "`priceCurrencyCode` TEXT, `deferDays` INTEGER NOT NULL, `deferTime` INTEGER NOT NULL)",
            "actions_log" to "CREATE TABLE IF NOT EXISTS `actions_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`action_type` INTEGER NOT NULL, `action_timestamp` INTEGER NOT NULL)",
            "menu_items" to "CREATE TABLE IF NOT EXISTS `menu_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`cat_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `template` TEXT NOT NULL, " +
                "`url` TEXT NOT NULL, `avatar` TEXT NOT NULL)",
        )
    }
}
