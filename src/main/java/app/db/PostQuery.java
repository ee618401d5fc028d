/*
 * Runs a PostDao2 query against the post database and turns the cursor into a result picked by
 * kind. Every kind except 0 reads one integer: the first column of the first row, or null when
 * there is no row or that value is NULL. Kind 0 reads full posts between database.c() and
 * database.j(): a first pass over the cursor prepares an author list and a category list per post
 * id, loadAuthors and loadCategories fill them, and a second pass builds one PostWrapper per row
 * with its stats, flags and related lists. finalize hands the query to f() for every kind.
 */
package app.db;

import E1.E_2;

import android.database.Cursor;

import app.model.PostEntity;
import app.model.PostStats;

import com.lorlevex.news.db.PostDatabase_Impl;
import com.lorlevex.news.db.entities.PostWrapper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class PostQuery
implements Callable {
    /**
     * Supplies the database for every query, plus the loadAuthors and loadCategories calls used by
     * kind 0.
     */
    public final PostDao2 dao;
    /**
     * Run by every call() on this instance and passed to f() in finalize.
     */
    public final E_2 query;
    /**
     * 0 selects the post-list read; any other value, including ones without a case, selects the
     * single-integer read.
     */
    public final int kind;

    /**
     * Only stores the three values; nothing is queried until call().
     */
    public PostQuery(PostDao2 postDao2, E_2 query, int n) {
        this.kind = n;
        this.dao = postDao2;
        this.query = query;
    }

    /**
     * Every branch, default included, does the same thing, so kind does not matter here; f() runs
     * only when this object is finalized, never at the end of call().
     */
    @Override
    public final void finalize() {
        switch (this.kind) {
            default: {
                break;
            }
            case 3: {
                this.query.f();
                return;
            }
            case 2: {
                this.query.f();
                return;
            }
            case 1: {
                this.query.f();
                return;
            }
            case 0: {
                this.query.f();
                return;
            }
        }
        this.query.f();
    }

    @Override
    public final Object call() throws Exception {
        switch (this.kind) {
            default: {
                // moveToFirst is false for an empty result, giving null; a single row holding 7
                // gives Integer 7. The finally closes the cursor even when reading fails.
                Cursor cursor = z2.r_2.Q((PostDatabase_Impl)this.dao.database, this.query, false);
                try {
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                }
                finally {
                    cursor.close();
                }
            }
            // Same single-integer read as the default branch; kinds 2 and 1 below repeat it too.
            case 3: {
                Cursor cursor = z2.r_2.Q((PostDatabase_Impl)this.dao.database, this.query, false);
                try {
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                }
                finally {
                    cursor.close();
                }
            }
            case 2: {
                Cursor cursor = z2.r_2.Q((PostDatabase_Impl)this.dao.database, this.query, false);
                try {
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                }
                finally {
                    cursor.close();
                }
            }
            case 1: {
                Cursor cursor = z2.r_2.Q((PostDatabase_Impl)this.dao.database, this.query, false);
                try {
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                }
                finally {
                    cursor.close();
                }
            }
            case 0: 
        }
        PostDao2 dao = this.dao;
        E1.y_2 database = (PostDatabase_Impl)dao.database;
        // c() comes before the cursor is opened and j() sits in the outermost finally, so j()
        // follows even when opening the cursor or reading a row throws.
        database.c();
        ArrayList list;
        try {
            // Unlike the integer reads, Q gets true as its last argument here.
            Cursor cursor = z2.r_2.Q(database, this.query, true);
            try {
                // Each index is taken once from u8.b_2.p by column name and reused for every row
                // in both passes.
                int idColumn = u8.b_2.p(cursor, "id");
                int linkColumn = u8.b_2.p(cursor, "link");
                int titleColumn = u8.b_2.p(cursor, "title");
                int publishDateColumn = u8.b_2.p(cursor, "publish_date");
                int updatedDateColumn = u8.b_2.p(cursor, "updated_date");
                int thumbnailColumn = u8.b_2.p(cursor, "thumbnail");
                int thumbnailSmallColumn = u8.b_2.p(cursor, "thumbnail_small");
                int featuredVideoUrlColumn = u8.b_2.p(cursor, "featured_video_url");
                int featuredImageCaptionColumn = u8.b_2.p(cursor, "featured_image_caption");
                int featuredVideoDurationColumn = u8.b_2.p(cursor, "featured_video_duration");
                int shareImageColumn = u8.b_2.p(cursor, "share_image");
                int contentColumn = u8.b_2.p(cursor, "content");
                int contentJsonColumn = u8.b_2.p(cursor, "content_json");
                int tagsJsonColumn = u8.b_2.p(cursor, "tags_json");
                int descColumn = u8.b_2.p(cursor, "desc");
                int primaryCategoryIdColumn = u8.b_2.p(cursor, "primary_category_id");
                int appTopIdColumn = u8.b_2.p(cursor, "app_top_id");
                int recommendColumn = u8.b_2.p(cursor, "recommend");
                int publisherColumn = u8.b_2.p(cursor, "publisher");
                int publisherIconUrlColumn = u8.b_2.p(cursor, "publisher_icon_url");
                int enableCommentColumn = u8.b_2.p(cursor, "enable_comment");
                int countryJsonColumn = u8.b_2.p(cursor, "country_json");
                int noAdsColumn = u8.b_2.p(cursor, "no_ads");
                int noRecommendationColumn = u8.b_2.p(cursor, "no_recommendation");
                int topCatNameColumn = u8.b_2.p(cursor, "topCatName");
                int siteColumn = u8.b_2.p(cursor, "site");
                int likeCountColumn = u8.b_2.p(cursor, "like_count");
                int shareCountColumn = u8.b_2.p(cursor, "share_count");
                int readCountColumn = u8.b_2.p(cursor, "read_count");
                int myLikeColumn = u8.b_2.p(cursor, "my_like");
                int myShareColumn = u8.b_2.p(cursor, "my_share");
                int myReadColumn = u8.b_2.p(cursor, "my_read");
                int commentCountColumn = u8.b_2.p(cursor, "comment_count");
                int isBookmarkedColumn = u8.b_2.p(cursor, "isBookmarked");
                int videoPositionColumn = u8.b_2.p(cursor, "videoPosition");
                // Both maps are keyed by post id; there are two so the author load and the
                // category load fill separate lists.
                w.g_2 authorsById = new w.g_2();
                w.g_2 categoriesById = new w.g_2();
                // Collect the post ids whose related rows have to be loaded
                while (cursor.moveToNext()) {
                    // Both keys come from the same id column, and the e check means a repeated id
                    // gets no second list: for ids 4, 4, 9 each map ends with two entries.
                    long authorKey = cursor.getLong(idColumn);
                    if (!authorsById.e(authorKey)) {
                        authorsById.k(authorKey, new ArrayList<>());
                    }
                    long categoryKey = cursor.getLong(idColumn);
                    if (!categoriesById.e(categoryKey)) {
                        categoriesById.k(categoryKey, new ArrayList<>());
                    }
                }
                // Rewinds to before the first row so the second pass reads every row again;
                // without it the next moveToNext would return false at once and the list would
                // stay empty.
                cursor.moveToPosition(-1);
                // The loads must run before the second pass, which reads the lists they fill, and
                // both maps are complete by this point.
                dao.loadAuthors(authorsById);
                dao.loadCategories(categoriesById);
                // Sized from the row count, since exactly one wrapper is added per row.
                list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    PostStats stats;
                    // stats is null only when all eight stats columns are NULL; a single non-null
                    // value, such as like_count 5 with site NULL, gives a PostStats with site null
                    // and likeCount 5.
                    if (cursor.isNull(siteColumn) && cursor.isNull(likeCountColumn) && cursor.isNull(shareCountColumn)
                            && cursor.isNull(readCountColumn) && cursor.isNull(myLikeColumn)
                            && cursor.isNull(myShareColumn) && cursor.isNull(myReadColumn)
                            && cursor.isNull(commentCountColumn)) {
                        stats = null;
                    } else {
                        stats = new PostStats();
                        if (cursor.isNull(siteColumn)) {
                            stats.site = null;
                        } else {
                            stats.site = cursor.getString(siteColumn);
                        }
                        stats.likeCount = cursor.getInt(likeCountColumn);
                        stats.shareCount = cursor.getInt(shareCountColumn);
                        stats.readCount = cursor.getInt(readCountColumn);
                        stats.myLike = cursor.getInt(myLikeColumn);
                        stats.myShare = cursor.getInt(myShareColumn);
                        stats.myRead = cursor.getInt(myReadColumn);
                        stats.commentCount = cursor.getInt(commentCountColumn);
                    }
                    PostEntity post = new PostEntity();
                    // The id, date and app_top_id columns are read as primitives without a NULL
                    // check, while each text column becomes null when NULL.
                    post.id = cursor.getLong(idColumn);
                    if (cursor.isNull(linkColumn)) {
                        post.link = null;
                    } else {
                        post.link = cursor.getString(linkColumn);
                    }
                    if (cursor.isNull(titleColumn)) {
                        post.title = null;
                    } else {
                        post.title = cursor.getString(titleColumn);
                    }
                    post.publishDate = cursor.getLong(publishDateColumn);
                    post.updatedDate = cursor.getLong(updatedDateColumn);
                    if (cursor.isNull(thumbnailColumn)) {
                        post.thumbnail = null;
                    } else {
                        post.thumbnail = cursor.getString(thumbnailColumn);
                    }
                    if (cursor.isNull(thumbnailSmallColumn)) {
                        post.thumbnailSmall = null;
                    } else {
                        post.thumbnailSmall = cursor.getString(thumbnailSmallColumn);
                    }
                    if (cursor.isNull(featuredVideoUrlColumn)) {
                        post.featuredVideoUrl = null;
                    } else {
                        post.featuredVideoUrl = cursor.getString(featuredVideoUrlColumn);
                    }
                    if (cursor.isNull(featuredImageCaptionColumn)) {
                        post.featuredImageCaption = null;
                    } else {
                        post.featuredImageCaption = cursor.getString(featuredImageCaptionColumn);
                    }
                    if (cursor.isNull(featuredVideoDurationColumn)) {
                        post.featuredVideoDuration = null;
                    } else {
                        post.featuredVideoDuration = cursor.getString(featuredVideoDurationColumn);
                    }
                    if (cursor.isNull(shareImageColumn)) {
                        post.shareImage = null;
                    } else {
                        post.shareImage = cursor.getString(shareImageColumn);
                    }
                    if (cursor.isNull(contentColumn)) {
                        post.content = null;
                    } else {
                        post.content = cursor.getString(contentColumn);
                    }
                    if (cursor.isNull(contentJsonColumn)) {
                        post.contentJson = null;
                    } else {
                        post.contentJson = cursor.getString(contentJsonColumn);
                    }
                    if (cursor.isNull(tagsJsonColumn)) {
                        post.tagsJson = null;
                    } else {
                        post.tagsJson = cursor.getString(tagsJsonColumn);
                    }
                    if (cursor.isNull(descColumn)) {
                        post.desc = null;
                    } else {
                        post.desc = cursor.getString(descColumn);
                    }
                    if (cursor.isNull(primaryCategoryIdColumn)) {
                        post.primaryCategoryId = null;
                    } else {
                        post.primaryCategoryId = cursor.getString(primaryCategoryIdColumn);
                    }
                    post.appTopId = cursor.getInt(appTopIdColumn);
                    int recommend = cursor.getInt(recommendColumn);
                    boolean flag = false;
                    boolean recommended;
                    // Integer flags map to booleans by a nonzero test, so 2 or -1 give true and
                    // only 0 gives false; enable_comment, no_ads and no_recommendation follow the
                    // same rule.
                    if (recommend != 0) {
                        recommended = true;
                    } else {
                        recommended = false;
                    }
                    post.recommend = recommended;
                    if (cursor.isNull(publisherColumn)) {
                        post.publisher = null;
                    } else {
                        post.publisher = cursor.getString(publisherColumn);
                    }
                    if (cursor.isNull(publisherIconUrlColumn)) {
                        post.publisherIconUrl = null;
                    } else {
                        post.publisherIconUrl = cursor.getString(publisherIconUrlColumn);
                    }
                    boolean enableComment;
                    if (cursor.getInt(enableCommentColumn) != 0) {
                        enableComment = true;
                    } else {
                        enableComment = false;
                    }
                    post.enableComment = enableComment;
                    if (cursor.isNull(countryJsonColumn)) {
                        post.countryJson = null;
                    } else {
                        post.countryJson = cursor.getString(countryJsonColumn);
                    }
                    boolean noAds;
                    if (cursor.getInt(noAdsColumn) != 0) {
                        noAds = true;
                    } else {
                        noAds = false;
                    }
                    post.noAds = noAds;
                    boolean noRecommendation;
                    if (cursor.getInt(noRecommendationColumn) != 0) {
                        noRecommendation = true;
                    } else {
                        noRecommendation = false;
                    }
                    post.noRecommendation = noRecommendation;
                    if (cursor.isNull(topCatNameColumn)) {
                        post.topCatName = null;
                    } else {
                        post.topCatName = cursor.getString(topCatNameColumn);
                    }
                    // May be null, per the all-NULL rule above.
                    post.stats = stats;
                    // Lookups use this row's id, so rows that repeat an id share the same author
                    // and category list objects.
                    ArrayList authors = (ArrayList)authorsById.f(cursor.getLong(idColumn));
                    ArrayList categories = (ArrayList)categoriesById.f(cursor.getLong(idColumn));
                    // The post goes into the wrapper; bookmark state, video position and the
                    // related lists are set on the wrapper, not on the post.
                    PostWrapper wrapper = new PostWrapper(post);
                    Integer bookmarked;
                    // isBookmarked has three states: NULL stays null, 0 gives false, any other
                    // value gives true; flag is declared inside the loop, so a true from an
                    // earlier row cannot carry over.
                    if (cursor.isNull(isBookmarkedColumn)) {
                        bookmarked = null;
                    } else {
                        bookmarked = cursor.getInt(isBookmarkedColumn);
                    }
                    Boolean isBookmarked;
                    if (bookmarked == null) {
                        isBookmarked = null;
                    } else {
                        if (bookmarked.intValue() != 0) {
                            flag = true;
                        }
                        isBookmarked = flag;
                    }
                    wrapper.isBookmarked = isBookmarked;
                    // Kept as a nullable Long so a NULL position stays distinct from position 0.
                    if (cursor.isNull(videoPositionColumn)) {
                        wrapper.videoPosition = null;
                    } else {
                        wrapper.videoPosition = cursor.getLong(videoPositionColumn);
                    }
                    wrapper.authors = authors;
                    wrapper.categories = categories;
                    list.add(wrapper);
                }
                // p() is reached only after every row has become a wrapper; an exception in either
                // pass skips it and goes through both finally blocks.
                database.p();
            }
            finally {
                // The cursor is closed before j() runs in the outer finally.
                cursor.close();
            }
        }
        finally {
            database.j();
        }
        // An empty result still yields an empty list, never null.
        return list;
    }
}
