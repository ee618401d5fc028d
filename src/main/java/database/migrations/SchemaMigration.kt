/*
 * Applies one Room schema change to a SQLite database, chosen by the step given at construction
 * rather than by the version numbers, which only go to the Migration superclass. Later steps
 * assume earlier ones ran on the same database: the fallback branch updates the column added in
 * step 3 and drops the tables created in steps 10 and 11. Steps built on ALTER TABLE or DROP TABLE
 * throw if the target column already exists or the table is missing, so they cannot run twice.
 */
package database.migrations

import android.util.Log
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Nothing here checks that step agrees with startVersion and endVersion, so the pairing made at
 * construction alone decides which SQL runs for that version range.
 */
class SchemaMigration(
    startVersion: Int,
    endVersion: Int,
    // Selects which schema change this instance applies.
    private val step: Int
) : Migration(startVersion, endVersion) {
    /**
     * Any SQL error from execSQL propagates out of migrate and stops the remaining statements of
     * the step.
     */
    override fun migrate(db: SupportSQLiteDatabase) {
        // Steps 0 to 17 have their own branches, and any other value, including negatives, falls
        // through to else.
        when (step) {
            0 -> {
                // IF NOT EXISTS makes this a no-op when menu_items already exists, even if its
                // columns differ from this definition.
                db.execSQL("CREATE TABLE IF NOT EXISTS `menu_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cat_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `template` TEXT NOT NULL, `url` TEXT NOT NULL, `avatar` TEXT NOT NULL)")
            }
            1 -> {
                // SQLite rejects adding a NOT NULL column without a non-null default, so each flag
                // carries DEFAULT 1 and every existing post gets 1.
                db.execSQL("ALTER TABLE `posts` ADD COLUMN `enable_comment` INTEGER NOT NULL DEFAULT 1")
                db.execSQL("ALTER TABLE `posts` ADD COLUMN `no_ads` INTEGER NOT NULL DEFAULT 1")
                db.execSQL("ALTER TABLE `posts` ADD COLUMN `no_recommendation` INTEGER NOT NULL DEFAULT 1")
            }
            2 -> {
                db.execSQL("ALTER TABLE `posts` ADD COLUMN `country_json` TEXT DEFAULT NULL")
            }
            3 -> {
                Log.d("DatabaseModule", "MIGRATION_13_14")
                // The column must exist before the UPDATE below can refer to it, and every
                // existing row starts at 0.
                db.execSQL("ALTER TABLE notifications  ADD COLUMN seen INTEGER NOT NULL DEFAULT 0")
                // A row with read_timestamp 5 becomes seen = 1, while a row with 0 or NULL stays
                // 0, because NULL > 0 is not true.
                db.execSQL("UPDATE notifications set seen = 1 where read_timestamp > 0")
            }
            4 -> {
                Log.d("DatabaseModule", "MIGRATION_14_15")
                // The column is nullable, so later inserts may store NULL, but existing rows are
                // filled with 0.
                db.execSQL("ALTER TABLE posts  ADD COLUMN comment_count INTEGER DEFAULT 0")
            }
            5 -> {
                Log.d("DatabaseModule", "MIGRATION_16_17")
                // The composite key allows one row per account and post pair, and both foreign
                // keys take no action when the referenced row is updated or deleted.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `bookmarks` (`accountId` INTEGER NOT NULL, `postId` INTEGER NOT NULL, `isBookmarked` INTEGER NOT NULL DEFAULT 0, `lastReadPosition` INTEGER NOT NULL DEFAULT 0, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `postId`), FOREIGN KEY(`accountId`) REFERENCES `accounts`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION " +
                            ", FOREIGN KEY(`postId`) REFERENCES `posts`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )"
                )
            }
            6 -> {
                Log.d("DatabaseModule", "MIGRATION_17_18")
                // This needs the bookmarks table from step 5, and existing bookmarks get
                // videoPosition 0.
                db.execSQL(
                    "ALTER TABLE bookmarks  ADD COLUMN videoPosition INTEGER  NOT NULL DEFAULT 0"
                )
            }
            7 -> {
                Log.d("DatabaseModule", "MIGRATION_18_19")
                db.execSQL(
                    "ALTER TABLE hot_topics  ADD COLUMN display_order INTEGER  NOT NULL DEFAULT 0"
                )
            }
            8 -> {
                Log.d("DatabaseModule", "MIGRATION_19_20")
                // session_id has no default, so existing accounts read NULL here.
                db.execSQL(
                    "ALTER TABLE accounts  ADD COLUMN session_id TEXT"
                )

                db.execSQL(
                    "ALTER TABLE accounts  ADD COLUMN session_timestamp INTEGER NOT NULL DEFAULT 0"
                )
            }
            9 -> {
                Log.d("DatabaseModule", "MIGRATION_20_21")
                // All four TEXT columns are nullable with no default, so existing rows in authors,
                // post_author_join and notifications read NULL.
                db.execSQL(
                    "ALTER TABLE authors  ADD COLUMN show_twitter TEXT"
                )
                db.execSQL(
                    "ALTER TABLE post_author_join  ADD COLUMN twitter_id TEXT"
                )
                db.execSQL(
                    "ALTER TABLE post_author_join  ADD COLUMN show_twitter TEXT"
                )
                db.execSQL(
                    "ALTER TABLE notifications  ADD COLUMN author_show_twitter TEXT"
                )
            }
            10 -> {
                Log.d("DatabaseModule", "MIGRATION_21_22")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS subscriptions (" +
                            "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`currentTermEnd` TEXT, " +
                            "`currentTermStart` TEXT, " +
                            "`planName` TEXT, " +
                            "`subsStatus` TEXT, " +
                            "`subsType` TEXT" +
                            ")"
                )
            }
            11 -> {
                Log.d("DatabaseModule", "MIGRATION_22_23")
                // The flag columns are INTEGER NOT NULL with no default, so every insert must
                // supply them.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS play_subscriptions (" +
                            "`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`subscriptionStatusJson` TEXT, " +
                            "`subAlreadyOwned` INTEGER NOT NULL, " +
                            "`isLocalPurchase` INTEGER NOT NULL, " +
                            "`sku` TEXT, " +
                            "`purchaseToken` TEXT, " +
                            "`isEntitlementActive` INTEGER NOT NULL, " +
                            "`willRenew` INTEGER NOT NULL, " +
                            "`activeUntilMillisec` INTEGER, " +
                            "`isFreeTrial` INTEGER NOT NULL, " +
                            "`isGracePeriod` INTEGER NOT NULL, " +
                            "`isAccountHold` INTEGER NOT NULL" +
                            ")"
                )
            }
            12 -> {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS actions_log (" +
                            "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`action_type` INTEGER NOT NULL, " +
                            "`action_timestamp` INTEGER NOT NULL" +
                            ")"
                )

            }
            13 -> {
                Log.d("DatabaseModule", "MIGRATION_24_25")
                db.execSQL(
                    "ALTER TABLE posts  ADD COLUMN tags_json TEXT"
                )
            }
            14 -> {
                Log.d("DatabaseModule", "MIGRATION_25_26")
                // All three columns need DEFAULT 0 to be added as NOT NULL.
                db.execSQL(
                    "ALTER TABLE play_subscriptions  ADD COLUMN `purchaseTime` INTEGER NOT NULL DEFAULT 0"
                )
                db.execSQL(
                    "ALTER TABLE play_subscriptions  ADD COLUMN `isExpired` INTEGER NOT NULL DEFAULT 0"
                )
                db.execSQL(
                    "ALTER TABLE play_subscriptions  ADD COLUMN `isCancelled` INTEGER NOT NULL DEFAULT 0"
                )
            }
            15 -> {
                Log.e("DatabaseModule", "MIGRATION_26_27")
                // priceAmountMicros defaults to 0 for existing rows, while orderId and
                // priceCurrencyCode stay NULL.
                db.execSQL(
                    "ALTER TABLE play_subscriptions   ADD COLUMN `orderId` TEXT "
                )
                db.execSQL(
                    "ALTER TABLE play_subscriptions   ADD COLUMN `priceAmountMicros` INTEGER NOT NULL DEFAULT 0"
                )
                db.execSQL(
                    "ALTER TABLE play_subscriptions   ADD COLUMN `priceCurrencyCode` TEXT"
                )
            }
            16 -> {
                Log.e("DatabaseModule", "MIGRATION_27_28")
                db.execSQL(
                    "ALTER TABLE posts ADD COLUMN `share_image` TEXT "
                )
            }
            17 -> {
                Log.e("DatabaseModule", "MIGRATION_28_29")
                db.execSQL(
                    "ALTER TABLE posts ADD COLUMN `featured_video_duration` TEXT "
                )
            }
            else -> {
                // These statements run in order, so an exception from one leaves the statements
                // before it already executed and skips the rest.
                Log.e("DatabaseModule", "MIGRATION_29_30")
                // editionId is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid,
                // and SQLite assigns a value only when an insert omits it.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS magazines (" +
                            "`editionId` INTEGER PRIMARY KEY NOT NULL, " +
                            "`editionDate` TEXT, " +
                            "`editionCatId` INTEGER NOT NULL" +
                            ")"
                )
                // This repeats step 3's backfill and needs the seen column to exist already.
                db.execSQL("UPDATE notifications set seen = 1 where read_timestamp > 0")
                // This throws if live_info_json already exists, because this ADD COLUMN has no IF
                // NOT EXISTS guard.
                db.execSQL("ALTER TABLE notifications ADD COLUMN live_info_json TEXT")
                // id has no AUTOINCREMENT, and is_unmute takes its default of true when an insert
                // omits it.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS notification_terms (" +
                            "`id` INTEGER NOT NULL, " +
                            "`name` TEXT, " +
                            "`description` TEXT, " +
                            "`avatar` TEXT, " +
                            "`is_unmute` INTEGER NOT NULL DEFAULT true, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `rewards` (" +
                            "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`orderId` TEXT, " +
                            "`isRequested` INTEGER NOT NULL DEFAULT 0, " +
                            "`processTime` INTEGER NOT NULL DEFAULT 0, " +
                            "`rewardType` TEXT, " +
                            "`campaign` TEXT, " +
                            "`code` TEXT, " +
                            "`rewardId` TEXT, " +
                            "`claimedAt` INTEGER NOT NULL DEFAULT 0" +
                            ")"
                )
                // The unique index rejects a second reward with the same non-null orderId, but
                // SQLite still allows any number of rows with a NULL orderId.
                db.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_rewards_orderId` ON rewards (orderId)"
                )

                // DROP TABLE has no IF EXISTS here, so this needs step 10's table, and all
                // subscription rows are discarded.
                db.execSQL("DROP TABLE subscriptions")
                // This definition has the same columns as step 10, so the step leaves an empty
                // table of the same shape.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `subscriptions` (" +
                            "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`currentTermEnd` TEXT, " +
                            "`currentTermStart` TEXT, " +
                            "`planName` TEXT, " +
                            "`subsStatus` TEXT, " +
                            "`subsType` TEXT" +
                            ")"
                )

                // Every stored purchase row is discarded, and the rebuilt table starts empty.
                db.execSQL("DROP TABLE play_subscriptions")
                // This keeps the columns from steps 11, 14 and 15 and adds platform, packageName,
                // subscriptionTitle, period, deferDays and deferTime, and its NOT NULL columns
                // have no defaults, so inserts must supply them.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `play_subscriptions` (" +
                            "`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`subscriptionStatusJson` TEXT, " +
                            "`subAlreadyOwned` INTEGER NOT NULL, " +
                            "`isLocalPurchase` INTEGER NOT NULL, " +
                            "`platform` TEXT, " +
                            "`sku` TEXT, " +
                            "`packageName` TEXT, " +
                            "`subscriptionTitle` TEXT, " +
                            "`period` TEXT, " +
                            "`purchaseToken` TEXT, " +
                            "`purchaseTime` INTEGER NOT NULL, " +
                            "`isEntitlementActive` INTEGER NOT NULL, " +
                            "`willRenew` INTEGER NOT NULL, " +
                            "`isExpired` INTEGER NOT NULL, " +
                            "`isCancelled` INTEGER NOT NULL, " +
                            "`activeUntilMillisec` INTEGER, " +
                            "`isFreeTrial` INTEGER NOT NULL, " +
                            "`isGracePeriod` INTEGER NOT NULL, " +
                            "`isAccountHold` INTEGER NOT NULL, " +
                            "`orderId` TEXT, " +
                            "`priceAmountMicros` INTEGER NOT NULL, " +
                            "`priceCurrencyCode` TEXT, " +
                            "`deferDays` INTEGER NOT NULL, " +
                            "`deferTime` INTEGER NOT NULL" +
                            ")"
                )
            }
        }
    }
}
