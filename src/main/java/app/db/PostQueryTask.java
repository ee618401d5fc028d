/*
 * Runs a prepared Room query on the post database and turns its cursor into result objects, chosen
 * by the kind code. Kind 0 works inside a transaction: it reads every row's post id into two
 * id-keyed maps and has ProxyHandler fill them with authors and categories. It then builds one
 * PostWrapper from the first row only, holding a PostEntity, optional PostStats, a bookmark flag
 * and a video position. Any other kind reads each row by column position into a list of PostCount.
 * call() never releases the query; only finalize does.
 */
package app.db;

import androidx.collection.LongSparseArray;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import database.migrations.PostCount;
import app.model.PostEntity;
import app.model.PostStats;

import android.database.Cursor;

import com.lorlevex.news.db.PostDatabase_Impl;
import com.lorlevex.news.db.entities.PostWrapper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class PostQueryTask implements Callable {
    /**
     * 0 selects the single-post load; any other value selects the count list.
     */
    public final int kind;
    public final RoomSQLiteQuery query;
    public final PostStatsDao source;

    public PostQueryTask(PostStatsDao holder, RoomSQLiteQuery sqlQuery, int i) {
        this.kind = i;
        this.source = holder;
        this.query = sqlQuery;
    }

    @Override
    public final void finalize() {
        switch (this.kind) {
            case 0:
                this.query.release();
                return;
            default:
                this.query.release();
                return;
        }
    }

    // Kind 0 loads a single post with its relations inside a transaction; other kinds load count rows.
    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                PostStatsDao holder = this.source;
                RoomDatabase database = (PostDatabase_Impl) holder.database;
                // The main query and both relation queries run inside this one transaction.
                database.beginTransaction();
                PostWrapper wrapper;
                try {
                    // The third argument lets DBUtil copy the rows out of the database cursor; the
                    // fourth passes no cancellation signal.
                    Cursor cursor = DBUtil.query(database, this.query, true, null);
                    try {
                        // Each lookup throws IllegalArgumentException when the result lacks that
                        // column name, so the query must select all of these columns.
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int linkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link");
                        int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                        int publishDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "publish_date");
                        int updatedDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updated_date");
                        int thumbnailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail");
                        int thumbnailSmallIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_small");
                        int featuredVideoUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "featured_video_url");
                        int featuredImageCaptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "featured_image_caption");
                        int featuredVideoDurationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "featured_video_duration");
                        int shareImageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "share_image");
                        int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                        int contentJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content_json");
                        int tagsJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tags_json");
                        int descIndex = CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                        int primaryCategoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "primary_category_id");
                        int appTopIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "app_top_id");
                        int recommendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recommend");
                        int publisherIndex = CursorUtil.getColumnIndexOrThrow(cursor, "publisher");
                        int publisherIconUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "publisher_icon_url");
                        int enableCommentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "enable_comment");
                        int countryJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "country_json");
                        int noAdsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "no_ads");
                        int noRecommendationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "no_recommendation");
                        int topCatNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "topCatName");
                        int siteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "site");
                        int likeCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "like_count");
                        int shareCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "share_count");
                        int readCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "read_count");
                        int myLikeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "my_like");
                        int myShareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "my_share");
                        int myReadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "my_read");
                        int commentCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "comment_count");
                        int isBookmarkedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBookmarked");
                        int videoPositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoPosition");
                        // Both maps are keyed by post id, and every id read gets an empty list
                        // first, for ProxyHandler to fill.
                        LongSparseArray authorsByPost = new LongSparseArray();
                        LongSparseArray categoriesByPost = new LongSparseArray();
                        // This first pass only collects ids; a repeated id keeps the list it
                        // already has.
                        while (cursor.moveToNext()) {
                            long authorsKey = cursor.getLong(idIndex);
                            if (!authorsByPost.containsKey(authorsKey)) {
                                authorsByPost.put(authorsKey, new ArrayList<>());
                            }
                            long categoriesKey = cursor.getLong(idIndex);
                            if (!categoriesByPost.containsKey(categoriesKey)) {
                                categoriesByPost.put(categoriesKey, new ArrayList<>());
                            }
                        }
                        // Rewinds to before the first row so the rows can be read again after the
                        // relation queries.
                        cursor.moveToPosition(-1);
                        // Both relation lookups run once for the whole set of ids before any row
                        // becomes an object, rather than once per row.
                        new ProxyHandler(holder.database, 0).queryPostAuthors(authorsByPost);
                        new ProxyHandler(holder.database, 0).queryPostCategories(categoriesByPost);
                        // Stays null when the cursor has no rows, and call() then returns null.
                        wrapper = null;
                        // Only the first row becomes an object; further rows add ids to the
                        // relation maps but produce nothing else.
                        if (cursor.moveToFirst()) {
                            PostStats stats;
                            // PostStats is null only when all eight stats columns are null; if any
                            // one of them has a value, the other seven are read with getInt and no
                            // null check.
                            if (cursor.isNull(siteIndex) && cursor.isNull(likeCountIndex)
                                    && cursor.isNull(shareCountIndex) && cursor.isNull(readCountIndex)
                                    && cursor.isNull(myLikeIndex) && cursor.isNull(myShareIndex)
                                    && cursor.isNull(myReadIndex) && cursor.isNull(commentCountIndex)) {
                                stats = null;
                            } else {
                                stats = new PostStats();
                                if (cursor.isNull(siteIndex)) {
                                    stats.site = null;
                                } else {
                                    stats.site = cursor.getString(siteIndex);
                                }
                                stats.likeCount = cursor.getInt(likeCountIndex);
                                stats.shareCount = cursor.getInt(shareCountIndex);
                                stats.readCount = cursor.getInt(readCountIndex);
                                stats.myLike = cursor.getInt(myLikeIndex);
                                stats.myShare = cursor.getInt(myShareIndex);
                                stats.myRead = cursor.getInt(myReadIndex);
                                stats.commentCount = cursor.getInt(commentCountIndex);
                            }
                            PostEntity post = new PostEntity();
                            // The id, both dates and the integer fields are read without null
                            // checks, while each text column is checked and left null when the
                            // column is null.
                            post.id = cursor.getLong(idIndex);
                            if (cursor.isNull(linkIndex)) {
                                post.link = null;
                            } else {
                                post.link = cursor.getString(linkIndex);
                            }
                            if (cursor.isNull(titleIndex)) {
                                post.title = null;
                            } else {
                                post.title = cursor.getString(titleIndex);
                            }
                            post.publishDate = cursor.getLong(publishDateIndex);
                            post.updatedDate = cursor.getLong(updatedDateIndex);
                            if (cursor.isNull(thumbnailIndex)) {
                                post.thumbnail = null;
                            } else {
                                post.thumbnail = cursor.getString(thumbnailIndex);
                            }
                            if (cursor.isNull(thumbnailSmallIndex)) {
                                post.thumbnailSmall = null;
                            } else {
                                post.thumbnailSmall = cursor.getString(thumbnailSmallIndex);
                            }
                            if (cursor.isNull(featuredVideoUrlIndex)) {
                                post.featuredVideoUrl = null;
                            } else {
                                post.featuredVideoUrl = cursor.getString(featuredVideoUrlIndex);
                            }
                            if (cursor.isNull(featuredImageCaptionIndex)) {
                                post.featuredImageCaption = null;
                            } else {
                                post.featuredImageCaption = cursor.getString(featuredImageCaptionIndex);
                            }
                            if (cursor.isNull(featuredVideoDurationIndex)) {
                                post.featuredVideoDuration = null;
                            } else {
                                post.featuredVideoDuration = cursor.getString(featuredVideoDurationIndex);
                            }
                            if (cursor.isNull(shareImageIndex)) {
                                post.shareImage = null;
                            } else {
                                post.shareImage = cursor.getString(shareImageIndex);
                            }
                            if (cursor.isNull(contentIndex)) {
                                post.content = null;
                            } else {
                                post.content = cursor.getString(contentIndex);
                            }
                            if (cursor.isNull(contentJsonIndex)) {
                                post.contentJson = null;
                            } else {
                                post.contentJson = cursor.getString(contentJsonIndex);
                            }
                            if (cursor.isNull(tagsJsonIndex)) {
                                post.tagsJson = null;
                            } else {
                                post.tagsJson = cursor.getString(tagsJsonIndex);
                            }
                            if (cursor.isNull(descIndex)) {
                                post.desc = null;
                            } else {
                                post.desc = cursor.getString(descIndex);
                            }
                            if (cursor.isNull(primaryCategoryIdIndex)) {
                                post.primaryCategoryId = null;
                            } else {
                                post.primaryCategoryId = cursor.getString(primaryCategoryIdIndex);
                            }
                            post.appTopId = cursor.getInt(appTopIdIndex);
                            // Flag columns count as true for any non-zero value, so 2 gives true
                            // just as 1 does.
                            post.recommend = cursor.getInt(recommendIndex) != 0;
                            if (cursor.isNull(publisherIndex)) {
                                post.publisher = null;
                            } else {
                                post.publisher = cursor.getString(publisherIndex);
                            }
                            if (cursor.isNull(publisherIconUrlIndex)) {
                                post.publisherIconUrl = null;
                            } else {
                                post.publisherIconUrl = cursor.getString(publisherIconUrlIndex);
                            }
                            post.enableComment = cursor.getInt(enableCommentIndex) != 0;
                            if (cursor.isNull(countryJsonIndex)) {
                                post.countryJson = null;
                            } else {
                                post.countryJson = cursor.getString(countryJsonIndex);
                            }
                            post.noAds = cursor.getInt(noAdsIndex) != 0;
                            post.noRecommendation = cursor.getInt(noRecommendationIndex) != 0;
                            if (cursor.isNull(topCatNameIndex)) {
                                post.topCatName = null;
                            } else {
                                post.topCatName = cursor.getString(topCatNameIndex);
                            }
                            post.stats = stats;
                            // Each id key was added in the first pass, so these lookups find the
                            // lists ProxyHandler filled.
                            ArrayList authors = (ArrayList) authorsByPost.get(cursor.getLong(idIndex));
                            ArrayList categories = (ArrayList) categoriesByPost.get(cursor.getLong(idIndex));
                            wrapper = new PostWrapper(post);
                            Integer bookmarked;
                            if (cursor.isNull(isBookmarkedIndex)) {
                                bookmarked = null;
                            } else {
                                bookmarked = cursor.getInt(isBookmarkedIndex);
                            }
                            // The bookmark has three states: a null column gives null, 0 gives
                            // false, and any other value gives true.
                            wrapper.flagged = bookmarked == null ? null : Boolean.valueOf(bookmarked.intValue() != 0);
                            // A null videoPosition leaves timestamp null rather than 0, which
                            // keeps "no position" apart from position zero.
                            if (cursor.isNull(videoPositionIndex)) {
                                wrapper.timestamp = null;
                            } else {
                                wrapper.timestamp = cursor.getLong(videoPositionIndex);
                            }
                            wrapper.labels = authors;
                        }
                        // Set only after the wrapper is built; if any step above throws, this is
                        // skipped and endTransaction ends the transaction without committing.
                        database.setTransactionSuccessful();
                    } finally {
                        // The inner finally runs first, so the cursor is closed before the
                        // transaction ends.
                        cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
                return wrapper;
            }
            default:
                return queryCounts();
        }
    }

    /**
     * Reads columns by position, not by name, so the query must select nine columns in this order:
     * a long, seven ints and a 0/1 flag.
     */
    private Object queryCounts() {
        // Unlike kind 0, this path opens no transaction and does not let DBUtil copy the rows.
        Cursor cursor = DBUtil.query((PostDatabase_Impl) this.source.database, this.query, false, null);
        try {
            // Sized to the row count; an empty result gives an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long col0 = cursor.getLong(0);
                int col1 = cursor.getInt(1);
                int col2 = cursor.getInt(2);
                int col3 = cursor.getInt(3);
                int col4 = cursor.getInt(4);
                int col5 = cursor.getInt(5);
                int col6 = cursor.getInt(6);
                int col7 = cursor.getInt(7);
                boolean flag = cursor.getInt(8) != 0;
                // The constructor receives column 6 before column 5, so PostCount's parameter
                // order differs from the select order at those two positions.
                arrayList.add(new PostCount(col0, col1, col2, col3, col4, col6, col5, col7, flag));
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }
}
