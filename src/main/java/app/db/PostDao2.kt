/*
 * Reads and writes post rows through a Room database held by PostDao2. The update methods take a
 * pooled statement from a PostStatement, bind arguments by position and run it inside a
 * transaction. insertPost hands the entity to a BatchAdapter inside a transaction of its own. The
 * read methods build RoomSQLiteQuery statements, run them with query, and map each cursor row into
 * PostEntity, PostStats, PostCategoryJoin or AuthorItem objects. loadCategories and loadAuthors
 * fill lists that the caller has already placed in a LongSparseArray keyed by post id, so the
 * caller owns those lists and must create them before the call.
 */
package app.db

import android.database.Cursor
import androidx.collection.LongSparseArray
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.util.recursiveFetchLongSparseArray
import app.model.AuthorItem
import app.model.PostCategoryJoin
import app.model.PostEntity
import app.model.PostStats
import com.lorlevex.news.db.PostDatabase_Impl

/**
 * Needs a PostDatabase_Impl at construction. All work runs on the caller's thread. The update
 * methods, insertPost, getPost and getPosts call assertNotMainThread before they touch the
 * database.
 */
class PostDao2 {

    @JvmField
    var statement21: Any? = null

    @JvmField
    val database: PostDatabase_Impl

    @JvmField
    var insertAdapter: Any? = null

    @JvmField
    var updateDetailsStatement: Any? = null

    @JvmField
    var updateCountsStatement: Any? = null

    @JvmField
    var updateLikeStatement: Any? = null

    /**
     * statement17 through statement21 are filled in the constructor like the others, each with a
     * PostStatement built with the number in its name.
     */
    @JvmField
    var statement17: Any? = null

    @JvmField
    var statement18: Any? = null

    @JvmField
    var statement19: Any? = null

    @JvmField
    var statement20: Any? = null

    /**
     * Builds every adapter and statement wrapper from the given database at once, so each method
     * can run right after construction.
     */
    constructor(database: PostDatabase_Impl) {
        this.database = database
        insertAdapter = BatchAdapter(database, 8)
        PostStatement(database, 22)
        PostStatement(database, 23)
        PostStatement(database, 24)
        PostStatement(database, 25)
        // The pairing of field and number decides which statement each update method runs:
        // updatePostDetails gets 26, updateLikeCount 27 and updateShareCount 28. Swapping two of
        // these lines changes what those methods write without any compile error.
        updateDetailsStatement = PostStatement(database, 26)
        updateCountsStatement = PostStatement(database, 27)
        updateLikeStatement = PostStatement(database, 28)
        statement17 = PostStatement(database, 17)
        statement18 = PostStatement(database, 18)
        statement19 = PostStatement(database, 19)
        statement20 = PostStatement(database, 20)
        statement21 = PostStatement(database, 21)
    }

    /**
     * Sets share_count: binds the count at index 1 and the post id at index 2, both widened to Long.
     */
    fun updateShareCount(shareCount: Int, postId: Long) {
        val db = database as PostDatabase_Impl
        // The main-thread check runs before a statement is acquired, so if it throws, nothing has
        // been taken from the pool.
        db.assertNotMainThread()
        // The pool comes from updateLikeStatement, which the constructor builds with 28.
        val pool = updateLikeStatement as PostStatement
        val statement = pool.acquire()

        // Example: updateShareCount(12, 300L) binds 12 at index 1 and 300 at index 2.
        statement.bindLong(1, shareCount.toLong())
        statement.bindLong(2, postId)

        // The outer finally hands the statement back to the pool even if db.beginTransaction() throws. The inner
        // finally runs db.endTransaction() whether statement.executeUpdateDelete() or db.setTransactionSuccessful() fails, and db.setTransactionSuccessful() is skipped when
        // statement.executeUpdateDelete() throws.
        try {
            db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            pool.release(statement)
        }
    }

    /**
     * Sets like_count and my_like. The bind order differs from the parameter order: likeCount goes to 1, myLike to 2 and
     * postId to 3, although postId is the second argument. Callers passing arguments by position
     * must follow the signature, not the bind order.
     */
    fun updateLikeCount(likeCount: Int, postId: Long, myLike: Int) {
        val db = database as PostDatabase_Impl
        db.assertNotMainThread()
        // Takes its statement from the updateCountsStatement pool, which the constructor builds
        // with 27.
        val pool = updateCountsStatement as PostStatement
        val statement = pool.acquire()

        statement.bindLong(1, likeCount.toLong())
        statement.bindLong(2, myLike.toLong())
        // Example: updateLikeCount(5, 42L, 1) binds 5 at index 1, 1 at index 2 and 42 at index 3.
        statement.bindLong(3, postId)

        try {
            // Same nesting as updateShareCount: once the try is entered, endTransaction runs and
            // the statement goes back to the pool on every path.
            db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            pool.release(statement)
        }
    }


    /**
     * Rewrites the detail columns of one post in a transaction. Parameters bind in declaration
     * order, with one exception: id, the fifth parameter, goes last at index 9. As a result,
     * enableComment, noAds and noRecommend land at 5, 6 and 7.
     */
    fun updatePostDetails(
        publishDate: String,
        updatedDate: String?,
        link: String,
        thumbnail: String?,
        id: Long,
        enableComment: Boolean,
        noAds: Boolean,
        noRecommend: Boolean,
        description: String?,
    ) {

        val db = database as PostDatabase_Impl
        db.assertNotMainThread()
        val pool = updateDetailsStatement as PostStatement
        val statement = pool.acquire()

        // publishDate and link are non-null Strings and are always bound as text. The nullable
        // updatedDate, thumbnail and description get bindNull when they are null.
        statement.bindString(1, publishDate)
        if (updatedDate == null) statement.bindNull(2) else statement.bindString(2, updatedDate)
        statement.bindString(3, link)
        if (thumbnail == null) statement.bindNull(4) else statement.bindString(4, thumbnail)

        // Booleans are stored as 1 or 0. Example: enableComment true, noAds false and noRecommend
        // true bind 1, 0 and 1 at indices 5, 6 and 7.
        val enableCommentInt =
            if (enableComment) 1L else 0L
        statement.bindLong(5, enableCommentInt)

        val noAdsInt =
            if (noAds) 1L else 0L
        statement.bindLong(6, noAdsInt)

        val noRecommendInt =
            if (noRecommend) 1L else 0L
        statement.bindLong(7, noRecommendInt)
        if (description == null) statement.bindNull(8) else statement.bindString(8, description)
        statement.bindLong(9, id)


        // All nine binds happen before the transaction begins, so the transaction covers only the
        // execute step.
        try {
            db.beginTransaction()
            try {
                // The count of changed rows that executeUpdateDelete returns is discarded, so a
                // caller cannot tell whether any row matched the id.
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            pool.release(statement)
        }

    }


    /**
     * Writes one PostEntity through the BatchAdapter inside a transaction that this method opens
     * and closes.
     */
    fun insertPost(entity: PostEntity) {
        //insert post
        val db = database as PostDatabase_Impl
        // db.beginTransaction() runs before the try. If f(entity) throws, db.setTransactionSuccessful() is skipped and db.endTransaction() still
        // runs.
        db.assertNotMainThread()
        // The main-thread check runs before beginTransaction, so a call from the main thread fails
        // without opening a transaction.
        db.beginTransaction()
        try {
            (insertAdapter as BatchAdapter).insert(entity)
            // This line is reached only when insert returns normally. Without the successful mark,
            // endTransaction rolls the insert back.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Fills caller-owned lists with PostCategoryJoin rows for the post ids that are the map's
     * keys. Each value must be an ArrayList or null: values are cast, never created, and a key
     * whose value is null gets nothing.
     */
    fun loadCategories(rawMap: LongSparseArray<*>) {
        // An empty map returns before any SQL is built, so no query with an empty IN list is run.
        if (rawMap.isEmpty()) return

        // Above 999 keys this method builds no query itself. The map goes to RelationUtil.recursiveFetchLongSparseArray, whose
        // callback calls this method again, so any statement built below binds at most 999 ids.
        if (rawMap.size() > 999) {
            recursiveFetchLongSparseArray(rawMap as LongSparseArray<Any?>, true) { map ->
                loadCategories(map)
            }
            return
        }

        // The column order in this SELECT fixes the positions read below: 0 is post_id, 1 is
        // category_id, and so on up to 6, is_main_category. Adding or moving a column here means
        // changing every fixed index in the loop.
        val builder = StringBuilder("SELECT `post_id`,`category_id`,`slug`,`name`,`link`,`img_url`,`is_main_category` FROM `post_category_join` WHERE `post_id` IN (")
        val size = rawMap.size()
        // The placeholder count, the size given to acquire and the number of bound keys are all
        // rawMap.size(). They must stay equal, or the binds and the IN list fall out of step.
        appendPlaceholders(builder, size)
        builder.append(")")
        // size is given to acquire as the argument count, so the query holds exactly one bind slot
        // per placeholder.
        val stmt = RoomSQLiteQuery.acquire(builder.toString(), size)

        // Bind indices start at 1. Keys are read in the map's own order, which for LongSparseArray
        // is ascending by key.
        var idx = 1
        for (index in 0 until rawMap.size()) {
            val key = rawMap.keyAt(index)
            stmt.bindLong(idx, key)
            idx++
        }

        // The cursor covers every matching row. With no ORDER BY, rows come back in no set order,
        // so each list's order is not guaranteed.
        val cursor: Cursor = query(database as PostDatabase_Impl, stmt, false)
        try {
            val itemKeyIndex = getColumnIndex(cursor, "post_id")
            // When getColumnIndex gives -1, no rows are read and the lists are left as they were. The
            // finally still closes the cursor.
            if (itemKeyIndex == -1) return

            while (cursor.moveToNext()) {
                // post_id is found by its looked-up index to pick the owning list, while the
                // entity fields below use fixed positions from the SELECT.
                val mapKey = cursor.getLong(itemKeyIndex)
                // A row whose post_id has no entry, or whose entry is null, is skipped. Example:
                // with keys 7 and 9 and a list only under 7, rows for 9 are read but dropped.
                val list = rawMap.get(mapKey) as ArrayList<Any?>?
                if (list != null) {
                    // post_id comes from position 0 with getLong, while category_id is read with
                    // getInt and so is held as an Int.
                    val item = PostCategoryJoin(cursor.getLong(0), cursor.getInt(1)).also { entity ->
                        entity.slug = if (cursor.isNull(2)) null else cursor.getString(2)
                        entity.name = if (cursor.isNull(3)) null else cursor.getString(3)
                        entity.link = if (cursor.isNull(4)) null else cursor.getString(4)
                        entity.imgUrl = if (cursor.isNull(5)) null else cursor.getString(5)
                        // Any nonzero is_main_category counts as true. Example: 2 gives true and 0
                        // gives false.
                        val tmp = cursor.getInt(6)
                        entity.mainCategory = tmp != 0
                    }
                    // Rows are appended, so items already in a list stay there, and calling again
                    // with the same lists adds the rows a second time.
                    list.add(item)
                }
            }
        } finally {
            cursor.close()
        }
    }


    fun loadAuthors(rawMap: LongSparseArray<*>) {
        // Same flow as loadCategories: an empty map does nothing, and more than 999 keys are
        // handed to RelationUtil.recursiveFetchLongSparseArray with a callback that re-enters this method.
        if (rawMap.isEmpty()) return

        if (rawMap.size() > 999) {
            recursiveFetchLongSparseArray(rawMap as LongSparseArray<Any?>, true) { map ->
                loadAuthors(map)
            }
            return
        }


        // Columns 0 to 9 map in order to the AuthorItem below: post_id and author_id go to the
        // constructor, and the rest go to nullable String fields.
        val builder =
            StringBuilder("SELECT `post_id`,`author_id`,`name`,`organization`,`first_name`,`last_name`,`avatar_url`,`photo_url`,`twitter_id`,`show_twitter` FROM `post_author_join` WHERE `post_id` IN (")
        val size = rawMap.size()
        appendPlaceholders(builder, size)
        builder.append(")")
        // One bind slot per key, matching the placeholders just appended.
        val stmt = RoomSQLiteQuery.acquire(builder.toString(), size)

        var idx = 1
        for (index in 0 until rawMap.size()) {
            val key = rawMap.keyAt(index)
            stmt.bindLong(idx, key)
            idx++
        }

        val cursor: Cursor = query(database as PostDatabase_Impl, stmt, false)

        try {
            val itemKeyIndex = getColumnIndex(cursor, "post_id")

            if (itemKeyIndex == -1) return

            while (cursor.moveToNext()) {
                val mapKey = cursor.getLong(itemKeyIndex)
                // Only keys that hold a non-null list receive rows; any other row is dropped after
                // its post_id is read.
                val list = rawMap.get(mapKey) as ArrayList<Any?>?
                if (list != null) {
                    // Both ids are read with getLong here, unlike category_id in loadCategories,
                    // which is read with getInt.
                    val item = AuthorItem(cursor.getLong(0), cursor.getLong(1)).also { entity ->
                        entity.name = if (cursor.isNull(2)) null else cursor.getString(2)
                        entity.organization = if (cursor.isNull(3)) null else cursor.getString(3) //organization
                        entity.firstName = if (cursor.isNull(4)) null else cursor.getString(4) //first name
                        entity.lastName = if (cursor.isNull(5)) null else cursor.getString(5) //last_name
                        entity.avatarUrl = if (cursor.isNull(6)) null else cursor.getString(6) //avatar_url
                        entity.photoUrl = if (cursor.isNull(7)) null else cursor.getString(7) //photo_url
                        entity.twitterId = if (cursor.isNull(8)) null else cursor.getString(8) //twitter_id
                        // show_twitter is kept as a nullable String; it is not turned into a
                        // Boolean the way the flag columns in getPost are.
                        entity.showTwitter = if (cursor.isNull(9)) null else cursor.getString(9) //show_twitter
                    }
                    list.add(item)
                }
            }
        } finally {
            cursor.close()
        }
    }



    /**
     * Loads one post by id together with its stats, or returns null when no row has that id.
     */
    fun getPost(id: Long): PostEntity? {
        val postEntity: PostEntity?
        val stmt = RoomSQLiteQuery.acquire("SELECT * FROM posts WHERE id = ?", 1)
        stmt.bindLong(1, id)

        val db = database as PostDatabase_Impl
        db.assertNotMainThread()
        val cursor = query(db, stmt, false)

        try {
            // getColumnIndexOrThrow throws when a column is absent, so if any of these names is
            // missing, the call fails before any row is read.
            val indexId = getColumnIndexOrThrow(cursor, "id")
            val indexLink = getColumnIndexOrThrow(cursor, "link")
            val indexTitle = getColumnIndexOrThrow(cursor, "title")
            val indexPublishDate = getColumnIndexOrThrow(cursor, "publish_date")
            val indexUpdatedDate = getColumnIndexOrThrow(cursor, "updated_date")
            val indexThumb = getColumnIndexOrThrow(cursor, "thumbnail")
            val indexThumbSmall = getColumnIndexOrThrow(cursor, "thumbnail_small")
            val indexVideoUrl = getColumnIndexOrThrow(cursor, "featured_video_url")
            val indexImageCaption = getColumnIndexOrThrow(cursor, "featured_image_caption")
            val indexVideoLength = getColumnIndexOrThrow(cursor, "featured_video_duration")


            val indexShareImg = getColumnIndexOrThrow(cursor, "share_image")
            val indexContent = getColumnIndexOrThrow(cursor, "content")
            val indexContentJson = getColumnIndexOrThrow(cursor, "content_json")
            val indexTagsJson = getColumnIndexOrThrow(cursor, "tags_json")
            val indexDesc = getColumnIndexOrThrow(cursor, "desc")
            val indexPrimaryCatId = getColumnIndexOrThrow(cursor, "primary_category_id")
            val indexAppTopId = getColumnIndexOrThrow(cursor, "app_top_id")
            val indexRecommend = getColumnIndexOrThrow(cursor, "recommend")
            val indexPublisher = getColumnIndexOrThrow(cursor, "publisher")
            val indexPublisherIcon = getColumnIndexOrThrow(cursor, "publisher_icon_url")
            val indexEnableComment = getColumnIndexOrThrow(cursor, "enable_comment")
            val indexCountryJson = getColumnIndexOrThrow(cursor, "country_json")
            val indexNoAds = getColumnIndexOrThrow(cursor, "no_ads")
            val indexNoRecommend = getColumnIndexOrThrow(cursor, "no_recommendation")
            val indexTopCategory = getColumnIndexOrThrow(cursor, "topCatName")
            val indexSite = getColumnIndexOrThrow(cursor, "site")

            val indexLikeCount = getColumnIndexOrThrow(cursor, "like_count")
            val indexShareCount = getColumnIndexOrThrow(cursor, "share_count")
            val indexReadCount = getColumnIndexOrThrow(cursor, "read_count")
            val indexMyLike = getColumnIndexOrThrow(cursor, "my_like")
            val indexMyShare = getColumnIndexOrThrow(cursor, "my_share")
            val indexMyRead = getColumnIndexOrThrow(cursor, "my_read")
            val indexCommentCount = getColumnIndexOrThrow(cursor, "comment_count")

            // moveToFirst looks only at the first row. With no rows it returns false, and the
            // result is null.
            postEntity = if (cursor.moveToFirst()) {
                var postStats: PostStats? = null
                // PostStats stays null only when all eight stat columns are null. Example: site
                // null but like_count 3 gives a PostStats whose site is null and whose likeCount
                // is 3.
                val tmp_1_isNull =
                    cursor.isNull(indexSite) &&
                            cursor.isNull(indexLikeCount) &&
                            cursor.isNull(indexShareCount) &&
                            cursor.isNull(indexReadCount) &&
                            cursor.isNull(indexMyLike) &&
                            cursor.isNull(indexMyShare) &&
                            cursor.isNull(indexMyRead) &&
                            cursor.isNull(indexCommentCount)
                if (!tmp_1_isNull) {
                    postStats = PostStats().apply {
                        site = if (cursor.isNull(indexSite)) null else cursor.getString(indexSite)
                        likeCount = cursor.getInt(indexLikeCount)
                        shareCount = cursor.getInt(indexShareCount)
                        readCount = cursor.getInt(indexReadCount)
                        myLike = cursor.getInt(indexMyLike)
                        myShare = cursor.getInt(indexMyShare)
                        myRead = cursor.getInt(indexMyRead)
                        commentCount = cursor.getInt(indexCommentCount)
                    }
                }
                // Nullable text columns are checked with isNull before getString; the id, date,
                // count and flag columns are read directly.
                PostEntity().also { entity ->
                    entity.id = cursor.getLong(indexId)
                    entity.link = if (cursor.isNull(indexLink)) null else cursor.getString(indexLink)
                    entity.title = if (cursor.isNull(indexTitle)) null else cursor.getString(indexTitle)
                    // publish_date and updated_date are read as Long values.
                    entity.publishDate = cursor.getLong(indexPublishDate)
                    entity.updatedDate = cursor.getLong(indexUpdatedDate)
                    entity.thumbnail = if (cursor.isNull(indexThumb)) null else cursor.getString(indexThumb)
                    entity.thumbnailSmall = if (cursor.isNull(indexThumbSmall)) null else cursor.getString(indexThumbSmall)
                    entity.featuredVideoUrl = if (cursor.isNull(indexVideoUrl)) null else cursor.getString(indexVideoUrl)
                    entity.featuredImageCaption = if (cursor.isNull(indexImageCaption)) null else cursor.getString(indexImageCaption)
                    entity.featuredVideoDuration = if (cursor.isNull(indexVideoLength)) null else cursor.getString(indexVideoLength)
                    entity.shareImage = if (cursor.isNull(indexShareImg)) null else cursor.getString(indexShareImg)
                    entity.content = if (cursor.isNull(indexContent)) null else cursor.getString(indexContent)
                    entity.contentJson = if (cursor.isNull(indexContentJson)) null else cursor.getString(indexContentJson)
                    entity.tagsJson = if (cursor.isNull(indexTagsJson)) null else cursor.getString(indexTagsJson)
                    entity.desc = if (cursor.isNull(indexDesc)) null else cursor.getString(indexDesc)
                    entity.primaryCategoryId =
                        if (cursor.isNull(indexPrimaryCatId)) null else cursor.getString(indexPrimaryCatId)
                    entity.appTopId = cursor.getInt(indexAppTopId)
                    val tmp_2 =
                        cursor.getInt(indexRecommend)
                    // recommend, enable_comment, no_ads and no_recommendation all follow one rule:
                    // any nonzero value becomes true.
                    entity.recommend = tmp_2 != 0
                    entity.publisher = if (cursor.isNull(indexPublisher)) null else cursor.getString(indexPublisher)
                    entity.publisherIconUrl =
                        if (cursor.isNull(indexPublisherIcon)) null else cursor.getString(
                            indexPublisherIcon
                        )

                    val tmp_3_comment =
                        cursor.getInt(indexEnableComment)
                    entity.enableComment = tmp_3_comment != 0
                    entity.countryJson =
                        if (cursor.isNull(indexCountryJson)) null else cursor.getString(indexCountryJson)
                    val tmp_3 =
                        cursor.getInt(indexNoAds)
                    entity.noAds = tmp_3 != 0
                    val tmp_4 =
                        cursor.getInt(indexNoRecommend)
                    entity.noRecommendation = tmp_4 != 0
                    entity.topCatName =
                        if (cursor.isNull(indexTopCategory)) null else cursor.getString(
                            indexTopCategory
                        )

                    // stats is attached last. It is null when the check above found only nulls in
                    // the stat columns.
                    entity.stats = postStats
                }
            } else {
                null
            }
        } finally {
            // The cursor is closed and stmt.release() is called on every path, including when reading a
            // column throws.
            cursor.close()
            stmt.release()
        }
        // postEntity is assigned once inside the try and returned only after the finally has
        // closed the cursor.
        return postEntity
    }


    /**
     * Loads every post whose id is in ids, each with its stats. Columns are mapped the same way as
     * in getPost, but across all rows instead of only the first.
     */
    fun getPosts(ids: ArrayList<Long>): ArrayList<PostEntity> {
        val _stringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM posts WHERE id in (")
        // Example: ids [5, 5, 9] gives three placeholders and three binds but at most two rows,
        // because IN only tests membership and each post row matches once.
        val _inputSize = ids.size
        // The placeholder count and the size given to acquire are both ids.size, matching one bind
        // per element below.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize)

        var _argIndex = 1
        for (_item in ids) {
            _stmt.bindLong(_argIndex, _item)
            _argIndex++
        }

        val db = database as PostDatabase_Impl
        db.assertNotMainThread()
        val _cursor = query(db, _stmt, false)
        try {
            val _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfLink = getColumnIndexOrThrow(_cursor, "link")
            val _cursorIndexOfTitle = getColumnIndexOrThrow(_cursor, "title")
            val _cursorIndexOfPublishDate = getColumnIndexOrThrow(_cursor, "publish_date")
            val _cursorIndexOfUpdatedDate = getColumnIndexOrThrow(_cursor, "updated_date")
            val _cursorIndexOfThumb = getColumnIndexOrThrow(_cursor, "thumbnail")
            val _cursorIndexOfThumbSmall = getColumnIndexOrThrow(_cursor, "thumbnail_small")
            val _cursorIndexOfVideoUrl = getColumnIndexOrThrow(_cursor, "featured_video_url")
            val _cursorIndexOfImageCaption = getColumnIndexOrThrow(_cursor, "featured_image_caption")
            val _cursorIndexOfVideoLength = getColumnIndexOrThrow(_cursor, "featured_video_duration")
            val _cursorIndexOfShareImg = getColumnIndexOrThrow(_cursor, "share_image")
            val _cursorIndexOfContent = getColumnIndexOrThrow(_cursor, "content")
            val _cursorIndexOfContentJson = getColumnIndexOrThrow(_cursor, "content_json")
            val _cursorIndexOfTagsJson = getColumnIndexOrThrow(_cursor, "tags_json")
            val _cursorIndexOfDesc = getColumnIndexOrThrow(_cursor, "desc")
            val _cursorIndexOfPrimaryCatId = getColumnIndexOrThrow(_cursor, "primary_category_id")
            val _cursorIndexOfAppTopId = getColumnIndexOrThrow(_cursor, "app_top_id")
            val _cursorIndexOfRecommend = getColumnIndexOrThrow(_cursor, "recommend")
            val _cursorIndexOfPublisher = getColumnIndexOrThrow(_cursor, "publisher")
            val _cursorIndexOfPublisherIcon = getColumnIndexOrThrow(_cursor, "publisher_icon_url")
            val _cursorIndexOfEnableComment = getColumnIndexOrThrow(_cursor, "enable_comment")
            val _cursorIndexOfCountryJson = getColumnIndexOrThrow(_cursor, "country_json")
            val _cursorIndexOfNoAds = getColumnIndexOrThrow(_cursor, "no_ads")
            val _cursorIndexOfNoRecommend = getColumnIndexOrThrow(_cursor, "no_recommendation")
            val _cursorIndexOfTopCategory = getColumnIndexOrThrow(_cursor, "topCatName")
            val _cursorIndexOfSite = getColumnIndexOrThrow(_cursor, "site")
            val _cursorIndexOfLikeCount = getColumnIndexOrThrow(_cursor, "like_count")
            val _cursorIndexOfShareCount = getColumnIndexOrThrow(_cursor, "share_count")
            val _cursorIndexOfReadCount = getColumnIndexOrThrow(_cursor, "read_count")
            val _cursorIndexOfMyLike = getColumnIndexOrThrow(_cursor, "my_like")
            val _cursorIndexOfMyShare = getColumnIndexOrThrow(_cursor, "my_share")
            val _cursorIndexOfMyRead = getColumnIndexOrThrow(_cursor, "my_read")
            val _cursorIndexOfCommentCount = getColumnIndexOrThrow(_cursor, "comment_count")

            // The list is sized to the cursor's row count. Its order follows the cursor, not the
            // order of ids.
            val _result = ArrayList<PostEntity>(_cursor.getCount())

            while (_cursor.moveToNext()) {
                var _tmpPostStats: PostStats? = null
                // The same all-null check as in getPost decides, for each row, whether stats is
                // null.
                val _tmp_1_isNull =
                    _cursor.isNull(_cursorIndexOfSite) &&
                            _cursor.isNull(_cursorIndexOfLikeCount) &&
                            _cursor.isNull(_cursorIndexOfShareCount) &&
                            _cursor.isNull(_cursorIndexOfReadCount) &&
                            _cursor.isNull(_cursorIndexOfMyLike) &&
                            _cursor.isNull(_cursorIndexOfMyShare) &&
                            _cursor.isNull(_cursorIndexOfMyRead) &&
                            _cursor.isNull(_cursorIndexOfCommentCount)
                if (!_tmp_1_isNull) {
                    _tmpPostStats = PostStats().apply {
                        site = if (_cursor.isNull(_cursorIndexOfSite)) null else _cursor.getString(_cursorIndexOfSite)
                        likeCount = _cursor.getInt(_cursorIndexOfLikeCount)
                        shareCount = _cursor.getInt(_cursorIndexOfShareCount)
                        readCount = _cursor.getInt(_cursorIndexOfReadCount)
                        myLike = _cursor.getInt(_cursorIndexOfMyLike)
                        myShare = _cursor.getInt(_cursorIndexOfMyShare)
                        myRead = _cursor.getInt(_cursorIndexOfMyRead)
                        commentCount = _cursor.getInt(_cursorIndexOfCommentCount)
                    }
                }

                val _item = PostEntity().also { entity ->
                    entity.id = _cursor.getLong(_cursorIndexOfId)
                    entity.link = if (_cursor.isNull(_cursorIndexOfLink)) null else _cursor.getString(_cursorIndexOfLink)
                    entity.title = if (_cursor.isNull(_cursorIndexOfTitle)) null else _cursor.getString(_cursorIndexOfTitle)
                    entity.publishDate = _cursor.getLong(_cursorIndexOfPublishDate)
                    entity.updatedDate = _cursor.getLong(_cursorIndexOfUpdatedDate)
                    entity.thumbnail = if (_cursor.isNull(_cursorIndexOfThumb)) null else _cursor.getString(_cursorIndexOfThumb)
                    entity.thumbnailSmall = if (_cursor.isNull(_cursorIndexOfThumbSmall)) null else _cursor.getString(_cursorIndexOfThumbSmall)
                    entity.featuredVideoUrl = if (_cursor.isNull(_cursorIndexOfVideoUrl)) null else _cursor.getString(_cursorIndexOfVideoUrl)
                    entity.featuredImageCaption = if (_cursor.isNull(_cursorIndexOfImageCaption)) null else _cursor.getString(_cursorIndexOfImageCaption)
                    entity.featuredVideoDuration = if (_cursor.isNull(_cursorIndexOfVideoLength)) null else _cursor.getString(_cursorIndexOfVideoLength)
                    entity.shareImage = if (_cursor.isNull(_cursorIndexOfShareImg)) null else _cursor.getString(_cursorIndexOfShareImg)
                    entity.content = if (_cursor.isNull(_cursorIndexOfContent)) null else _cursor.getString(_cursorIndexOfContent)
                    entity.contentJson = if (_cursor.isNull(_cursorIndexOfContentJson)) null else _cursor.getString(_cursorIndexOfContentJson)
                    entity.tagsJson = if (_cursor.isNull(_cursorIndexOfTagsJson)) null else _cursor.getString(_cursorIndexOfTagsJson)
                    entity.desc = if (_cursor.isNull(_cursorIndexOfDesc)) null else _cursor.getString(_cursorIndexOfDesc)
                    entity.primaryCategoryId = if (_cursor.isNull(_cursorIndexOfPrimaryCatId)) null else _cursor.getString(_cursorIndexOfPrimaryCatId)
                    entity.appTopId = _cursor.getInt(_cursorIndexOfAppTopId)
                    entity.recommend = _cursor.getInt(_cursorIndexOfRecommend) != 0
                    entity.publisher = if (_cursor.isNull(_cursorIndexOfPublisher)) null else _cursor.getString(_cursorIndexOfPublisher)
                    entity.publisherIconUrl = if (_cursor.isNull(_cursorIndexOfPublisherIcon)) null else _cursor.getString(_cursorIndexOfPublisherIcon)
                    entity.enableComment = _cursor.getInt(_cursorIndexOfEnableComment) != 0
                    entity.countryJson = if (_cursor.isNull(_cursorIndexOfCountryJson)) null else _cursor.getString(_cursorIndexOfCountryJson)
                    entity.noAds = _cursor.getInt(_cursorIndexOfNoAds) != 0
                    entity.noRecommendation = _cursor.getInt(_cursorIndexOfNoRecommend) != 0
                    entity.topCatName = if (_cursor.isNull(_cursorIndexOfTopCategory)) null else _cursor.getString(_cursorIndexOfTopCategory)
                    entity.stats = _tmpPostStats
                }

                // An id with no row adds nothing, so the result can be shorter than ids.
                _result.add(_item)
            }
            // The finally below still runs before the list is returned, closing the cursor and
            // calling _stmt.release().
            return _result
        } finally {
            _cursor.close()
            _stmt.release()
        }
    }

}
