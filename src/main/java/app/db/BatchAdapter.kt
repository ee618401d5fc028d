/*
 * Serves as one Room insertion adapter for several tables. The kind given at construction picks
 * both the INSERT text that createQuery returns and how bind flattens an entity into column
 * values. The two must stay in step, because bind lists values in the same order as that kind's
 * column list and binds them by position. Any kind other than 0 to 4, 6 and 7 takes the posts
 * statement and casts the entity to PostEntity.
 */
package app.db

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.model.AccountEntity
import app.model.AuthorItem
import app.model.Bookmark
import app.model.BookmarkEntity
import app.model.MenuItem
import app.model.PlaySubscription
import app.model.PostCategoryJoin
import app.model.PostEntity

/**
 * Inserts (or replaces) rows of one table, chosen by kind: 0 accounts, 1 actions_log, 2 bookmarks,
 * 3 menu_items, 4 play_subscriptions, 6 post_author_join, 7 post_category_join, 8 posts. Each kind takes its own entity
 * type.
 */
class BatchAdapter(database: RoomDatabase, private val kind: Int) : EntityInsertionAdapter<Any>(database) {

    public override fun createQuery(): String = when (kind) {
        // nullif(?, 0) sends NULL in place of an id of 0. A nonzero id goes in unchanged, and OR
        // REPLACE then overwrites a conflicting row.
        0 -> "INSERT OR REPLACE INTO `accounts` (`id`,`first_name`,`last_name`,`username`,`email`,`auth_token`,`subscribed`,`logged_in`,`active`,`anonymous`,`user_ref`,`session_id`,`session_timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"
        // Unlike the others, actions_log uses OR ABORT, so a conflicting row makes the insert fail
        // rather than replace the earlier entry.
        1 -> "INSERT OR ABORT INTO `actions_log` (`id`,`action_type`,`action_timestamp`) VALUES (nullif(?, 0),?,?)"
        // No nullif here or in the join tables: their key columns are bound exactly as the entity
        // holds them.
        2 -> "INSERT OR REPLACE INTO `bookmarks` (`accountId`,`postId`,`isBookmarked`,`lastReadPosition`,`timestamp`,`videoPosition`) VALUES (?,?,?,?,?,?)"
        3 -> "INSERT OR REPLACE INTO `menu_items` (`id`,`cat_id`,`name`,`type`,`template`,`url`,`avatar`) VALUES (nullif(?, 0),?,?,?,?,?,?)"
        4 -> "INSERT OR REPLACE INTO `play_subscriptions` (`primaryKey`,`subscriptionStatusJson`,`subAlreadyOwned`,`isLocalPurchase`,`platform`,`sku`,`packageName`,`subscriptionTitle`,`period`,`purchaseToken`,`purchaseTime`,`isEntitlementActive`,`willRenew`,`isExpired`,`isCancelled`,`activeUntilMillisec`,`isFreeTrial`,`isGracePeriod`,`isAccountHold`,`orderId`,`priceAmountMicros`,`priceCurrencyCode`,`deferDays`,`deferTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        6 -> "INSERT OR REPLACE INTO `post_author_join` (`post_id`,`author_id`,`name`,`organization`,`first_name`,`last_name`,`avatar_url`,`photo_url`,`twitter_id`,`show_twitter`) VALUES (?,?,?,?,?,?,?,?,?,?)"
        7 -> "INSERT OR REPLACE INTO `post_category_join` (`post_id`,`category_id`,`slug`,`name`,`link`,`img_url`,`is_main_category`) VALUES (?,?,?,?,?,?,?)"
        else -> "INSERT OR REPLACE INTO `posts` (`id`,`link`,`title`,`publish_date`,`updated_date`,`thumbnail`,`thumbnail_small`,`featured_video_url`,`featured_image_caption`,`featured_video_duration`,`share_image`,`content`,`content_json`,`tags_json`,`desc`,`primary_category_id`,`app_top_id`,`recommend`,`publisher`,`publisher_icon_url`,`enable_comment`,`country_json`,`no_ads`,`no_recommendation`,`topCatName`,`site`,`like_count`,`share_count`,`read_count`,`my_like`,`my_share`,`my_read`,`comment_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    /**
     * The cast for the kind throws ClassCastException when the entity is of another type. Values
     * are collected into one list first so that a single loop below can bind every kind.
     */
    public override fun bind(statement: SupportSQLiteStatement, entity: Any) {
        val values: List<Any?> = when (kind) {
            0 -> (entity as AccountEntity).run {
                listOf(id, firstName, lastName, username, email, authToken, subscribed, loggedIn, active, anonymous, userRef, sessionId, sessionTimestamp)
            }
            // The three values fill id, action_type and action_timestamp by position, so pageIndex
            // lands in action_type.
            1 -> (entity as BookmarkEntity).run { listOf(id, pageIndex, timestamp) }
            2 -> (entity as Bookmark).run { listOf(accountId, postId, isBookmarked, lastReadPosition, timestamp, videoPosition) }
            3 -> (entity as MenuItem).run { listOf(id, catId, name, type, template, url, avatar) }
            4 -> (entity as PlaySubscription).run {
                listOf(primaryKey, subscriptionStatusJson, subAlreadyOwned, isLocalPurchase, platform, sku, packageName,
                    subscriptionTitle, period, purchaseToken, purchaseTimeMillis, isEntitlementActive, willRenew, isExpired,
                    isCancelled, activeUntilMillisec, isFreeTrial, isGracePeriod, isAccountHold, orderId, priceAmountMicros,
                    priceCurrencyCode, deferDays, deferTime)
            }
            6 -> (entity as AuthorItem).run {
                listOf(postId, authorId, name, organization, firstName, lastName, avatarUrl, photoUrl, twitterId, showTwitter)
            }
            7 -> (entity as PostCategoryJoin).run { listOf(postId, categoryId, slug, name, link, imgUrl, mainCategory) }
            else -> (entity as PostEntity).run {
                // Twenty-five post fields plus eight stats values give the 33 placeholders of the
                // posts statement. When stats is present, its values fill site through
                // comment_count in that order.
                listOf(id, link, title, publishDate, updatedDate, thumbnail, thumbnailSmall, featuredVideoUrl,
                    featuredImageCaption, featuredVideoDuration, shareImage, content, contentJson, tagsJson, desc,
                    primaryCategoryId, appTopId, recommend, publisher, publisherIconUrl, enableComment, countryJson,
                    noAds, noRecommendation, topCatName) +
                    // No stats leaves all eight stats columns NULL.
                    (stats?.run { listOf(site, likeCount, shareCount, readCount, myLike, myShare, myRead, commentCount) }
                        ?: arrayOfNulls<Any>(8).asList())
            }
        }
        // Parameters are numbered from 1, hence i + 1. Strings bind as text, Booleans as 1 or 0,
        // and any other value must be a Number and is bound as a long. For example, isBookmarked
        // true at index 2 of a Bookmark binds 1 at position 3.
        values.forEachIndexed { i, value ->
            when (value) {
                null -> statement.bindNull(i + 1)
                is String -> statement.bindString(i + 1, value)
                is Boolean -> statement.bindLong(i + 1, if (value) 1L else 0L)
                else -> statement.bindLong(i + 1, (value as Number).toLong())
            }
        }
    }

}
