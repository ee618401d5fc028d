/*
 * Supplies the SQL text for one reusable Room write statement, chosen by a kind number fixed when
 * the object is built. The statements update or delete rows in the accounts, bookmarks,
 * menu_items, notifications, play_subscriptions, post_category_join, posts and SystemIdInfo
 * tables. Room compiles the string from createQuery and hands it to callers, who bind each ?
 * placeholder in order from left to right before executing.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class PostStatement extends SharedSQLiteStatement {
    /**
     * Selects which SQL string createQuery returns; it never changes after construction, so one
     * instance always runs the same statement.
     */
    public final int kind;

    public PostStatement(RoomDatabase roomDatabase, int i) {
        super(roomDatabase);
        this.kind = i;
    }

    /**
     * Returns one string per kind from 0 to 28; any other value, including negatives or 29 and
     * above, falls to the default branch.
     */
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                // Marks every account inactive except the one whose username is bound, so after a
                // switch the bound account is the only row still flagged active, provided it was
                // active before.
                return "update accounts set active = 0 where username != ?";
            case 1:
                return "update accounts set session_id = ?, session_timestamp = ?, auth_token = ? where username = ?";
            case 2:
                return "DELETE FROM bookmarks WHERE accountId = ? AND postId = ?";
            case 3:
                return "UPDATE bookmarks SET isBookmarked = ? WHERE accountId = ? AND postId = ?";
            case 4:
                return "DELETE FROM bookmarks WHERE accountId = ? AND isBookmarked = 0";
            case 5:
                return "UPDATE bookmarks SET lastReadPosition = ? WHERE accountId = ? AND postId = ?";
            case 6:
                return "UPDATE bookmarks SET videoPosition = ? WHERE accountId = ? AND postId = ?";
            case 7:
                return "DELETE FROM menu_items";
            case 8:
                return "update notifications set read_timestamp = ? where id = ?";
            case 9:
                return "update notifications set live_info_json = ? where id = ?";
            case 10:
                return "update notifications set deleted = 1";
            case 11:
                return "update notifications set read_timestamp = ?";
            case 12:
                return "update notifications set seen = ?";
            case 13:
                return "DELETE FROM play_subscriptions";
            case 14:
                return "delete from play_subscriptions WHERE sku = ?";
            case 15:
                return "UPDATE play_subscriptions SET activeUntilMillisec = ?, deferDays = ?, deferTime = ? WHERE orderId = ? AND sku = ?";
            case 16:
                return "DELETE FROM post_category_join WHERE category_id=?";
            case 17:
                return "UPDATE posts SET read_count = ?, my_read = ? WHERE id = ?";
            case 18:
                return "UPDATE posts SET read_count = ? WHERE id = ?";
            case 19:
                // Increments in SQL rather than binding a value, so a read_count of 5 becomes 6
                // without first reading the row.
                return "UPDATE posts SET read_count = read_count + 1 where id = ?";
            case 20:
                // The my_read = 0 condition makes a repeat call change nothing, so a post's first
                // read flips the flag once and later calls update no rows.
                return "UPDATE posts SET my_read = 1 where id = ? and my_read = 0";
            case 21:
                return "UPDATE posts SET comment_count = ? WHERE id = ?";
            case 22:
                return "DELETE FROM posts WHERE publish_date < ?";
            case 23:
                // Binds two values in order: the cutoff date first, then the app_top_id to purge
                // regardless of its date.
                return "DELETE FROM posts WHERE publish_date < ? OR app_top_id = ?";
            case 24:
                return "DELETE FROM posts WHERE publisher IS NOT NULL";
            case 25:
                return "UPDATE posts SET content = ?, featured_image_caption = ? WHERE id = ?";
            case 26:
                return "UPDATE posts SET content_json = ?, featured_image_caption = ?, tags_json = ?, topCatName = ?, enable_comment = ?, no_ads = ?, no_recommendation = ?, country_json = ? WHERE id = ?";
            case 27:
                return "UPDATE posts SET like_count = ?, my_like = ? WHERE id = ?";
            case 28:
                return "UPDATE posts SET share_count = ? WHERE id = ?";
            // Reached by any kind outside 0 to 28; takes a work_spec_id and a generation.
            default:
                return "DELETE FROM SystemIdInfo where work_spec_id=? AND generation=?";
        }
    }
}
