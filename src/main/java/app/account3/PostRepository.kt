/*
 * Loads the app's post data from remote services and keeps it in step with a Room database. The
 * suspend fetchers turn each HTTP response into Success or Error and rethrow coroutine
 * cancellation, while the flow fetchers get the same mapping from resultFlow on the IO dispatcher.
 * Database reads use hand-built Room queries that join each post with the given account's bookmark
 * row, and the observe methods re-run those queries when Room's invalidation tracker reports a
 * change to the tables involved. Likes, bookmarks and count refreshes run on new threads, on the
 * executor or on Dispatchers.IO, and toggleLike uses syncingAccounts to start a sync for an id
 * only when no sync for that id has been marked as running.
 */
package app.account3

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.collection.LongSparseArray
import app.api.ReactionService
import database.migrations.PostCount
import app.db.PostQueryTask
import app.db.PostStatsDao
import app.model.AccountEntity
import app.model.PostEntity
import app.model.PostStats
import app.remote.AccountService
import app.remote.ApiResult
import app.remote.CommentCountService
import app.remote.ContentService
import app.remote.DeviceService
import app.remote.Error
import app.remote.PasswordService
import app.remote.Success
import com.lorlevex.news.db.PostDatabase
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.server.response.RawPostCount
import com.lorlevex.news.server.response.RawPostCountResponse
import com.lorlevex.news.server.response.RawPostDetailsJsonData
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import com.lorlevex.news.server.response.RawTerm
import com.lorlevex.news.server.response.AppVersion
import com.lorlevex.news.server.response.ntd.GetProgramsListResponse
import com.lorlevex.news.server.response.ntd.GetTVChannelListResponse
import com.lorlevex.news.server.response.GetTermPostsListResponse
import com.lorlevex.news.server.response.GetTopShowsPostsListResponse
import com.lorlevex.news.server.response.comment.CommentCountsResponseElement
import com.lorlevex.news.server.response.ntd.GetProgramDetailsResponse
import com.lorlevex.news.server.response.ntd.GetTVChannelScheduleResponse
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * Each DAO field below is fetched once from postDb while the repository is constructed, and every
 * call reuses it.
 */
class PostRepository (
        val context: Context,
        val apiService: ContentService,
        val aiTestWebService: DeviceService,
        val accountService: AccountService,
        val youMakerService: ReactionService,
        val postDb: PostDatabase,
        val executor: Executor,
        val commentApi: CommentCountService,
        val passwordService: PasswordService) {

    val bookmarkDao = postDb.getActionLogDao()
    val categoryDao = postDb.getAuthorDao()

    init {
        postDb.getAccountDao()
    }

    val postDao = postDb.getBookmarkDao()
    val accountJoinDao = postDb.getSubscriptionDao()
    val tagDao = postDb.getPlaySubscriptionDao()
    val taggedPostDao = postDb.getHotTopicDao()
    val postStatsDao = postDb.getNotificationDao()
    val menuStore = postDb.getMenuDao()

    val postCache = HashMap<Any, Any>()
    val commentCache = HashMap<Any, Any>()
    val programCache = HashMap<Any, Any>()

    /**
     * Maps a post count id to a flag that toggleLike sets to true when it starts a sync for that
     * id. Reads and writes of the map itself happen only inside synchronized(syncingAccounts), and
     * the flag itself changes through compareAndSet.
     */
    val syncingAccounts = HashMap<Long, AtomicBoolean>()

    var postsLiveData = MutableLiveData<Any>()
    var topPostsLiveData = MutableLiveData<Any>()
    val programsLiveData = MutableLiveData<Any>()
    val channelsLiveData = MutableLiveData<Any>()


    var topPostsResponse: GetTopPostsListResponse? = null

    /**
     * Returns whatever counts a Success carries. An Error result, a null body or an IOException
     * all give an empty list, so callers cannot tell a failure from a post that has no counts.
     * Other exceptions, including cancellation, still propagate.
     */
    suspend fun fetchPostCounts(account: AccountEntity, ids: ArrayList<Long>): List<RawPostCount> {
        val counts = ArrayList<RawPostCount>()
        try {
            val result = fetchPostCountsFromServer(account, ArrayList(ids.map { it.toString() }))
            if (result is Success) {
                counts.addAll(result.data?.rawPostCountList ?: emptyList())
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return counts
    }

    suspend fun attachRecommendedCounts(account: AccountEntity, detailList: RawPostDetailsJsonData) {
        val idList = ArrayList(detailList.recommendedPosts.map { it.id })
        val countList = fetchPostCounts(account, idList)
        // associateBy keeps the last entry for a repeated id. With recommended posts 5 and 9, if
        // the server answers only for 5, post 5 gets its converted counts and post 9 falls to the
        // empty default below.
        val countMap = countList.associateBy { it.parseIdAsLong() }
        detailList.recommendedPosts.forEach {
            // Posts with no count from the server get empty stats, so postCount is never left
            // unset after this loop.
            it.postCount = countMap[it.id]?.toPostCounts() ?: PostStats()
        }
    }

    /**
     * Copies the per-user fields and commentCount from cached posts onto freshly loaded posts with
     * the same id, changing the updated list's PostStats objects in place. Like, share and read
     * totals keep the updated values. Nothing is copied when the cached stats or the updated
     * post's stats is null, or when the id is not cached. If the cache repeats an id, the last
     * cached entry wins.
     */
    fun copyPostStats(cache: ArrayList<PostEntity>, updated: List<PostEntity>) {
        val cacheMap = HashMap<Long?, PostStats?>()
        cache.forEach { post ->
            cacheMap[post.id] = post.stats
        }
        updated.forEach { post ->
            cacheMap[post.id]?.let { stats ->
                post.stats?.apply {
                    myLike = stats.myLike
                    myRead = stats.myRead
                    myShare = stats.myShare
                    commentCount = stats.commentCount
                }

            }
        }
    }

    /**
     * Gives Success with the body, Error(null) for a successful response with no body, and an
     * Error holding the HTTP message for a non-2xx status. The arguments go to getTermList as they
     * stand.
     */
    suspend fun fetchCategories(): ApiResult<List<RawTerm>> {
        return try {
            val response = apiService.getTermList(1, "category", 31752)

            if (response.isSuccessful) {
                response.body()?.let { Success(it) } ?: Error(null)
            } else {
                Error(Throwable(response.message()))
            }

        }catch (e: Exception) {
            // Cancellation is rethrown so a cancelled caller stops instead of receiving an Error
            // result.
            if (e is CancellationException) throw e
            // The exception itself is wrapped, so it does not look the same as the empty-body
            // case.
            Error(e)
        }
    }

    /**
     * Uses the same Success/Error mapping and cancellation rule as fetchCategories.
     */
    suspend fun fetchTopPosts(): ApiResult<GetTopPostsListResponse> {
        return try {
            val response = apiService.getTopPostsList(2)

            if (response.isSuccessful) {
                response.body()?.let { Success(it) } ?: Error(null)
            } else {
                Error(Throwable(response.message()))
            }

        }catch (e: Exception) {
            if (e is CancellationException) throw e
            Error(e)
        }
    }

    suspend fun fetchPrograms(): ApiResult<GetProgramsListResponse> {
        return try {
            val response = apiService.getProgramsList(2)
            if (response.isSuccessful) {
                response.body()?.let { Success(it) } ?: Error(null)
            } else {
                Error(Throwable(response.message()))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Error(e)
        }
    }


    suspend fun fetchTvChannels(): ApiResult<GetTVChannelListResponse> {
        return try {
            val response = apiService.getTvChannelList(1, "android")
            if (response.isSuccessful) {
                response.body()?.let { Success(it) } ?: Error(null)
            } else {
                Error(Throwable(response.message()))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Error(e)
        }
    }

    /**
     * Sends the post ids as strings to the comment service and maps the answer like the other
     * fetchers.
     */
    suspend fun fetchNtdPosts(postIds: List<Long>): ApiResult<List<CommentCountsResponseElement>> {
        return try {
            val response = commentApi.getCommentCounts(postIds.map { it.toString() }, "www.news.example", "id")
            if (response.isSuccessful) {
                response.body()?.let { Success(it) } ?: Error(null)
            } else {
                Error(Throwable(response.message()))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Error(e)
        }
    }

    suspend fun fetchPostCountsFromServer(account: AccountEntity, ids: ArrayList<String>): ApiResult<RawPostCountResponse?> {
        // PostCountsLoader.load is blocking, so it runs on the IO dispatcher and the caller just
        // suspends until it finishes.
        return withContext(Dispatchers.IO) { PostCountsLoader(ids, this@PostRepository, account).load() }
    }

    /**
     * Calls getAppVersion and wraps the list it returns with the same mapping as the other
     * fetchers.
     */
    suspend fun fetchRecommendedPosts(): ApiResult<List<AppVersion>> {
        return try {
            val response = apiService.getAppVersion()
            if (response.isSuccessful) {
                response.body()?.let { Success(it) } ?: Error(null)
            } else {
                Error(Throwable(response.message()))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Error(e)
        }
    }

    fun fetchInBackground(account: AccountEntity, postCountId: Long, limitCount: Int) {
        // Each call starts a new thread, with no check for a fetch already running for the same
        // id.
        // The task bookmarks the post: the list screens' bookmark branches call this (with 0).
        val task = Runnable { setBookmarked(account.id, postCountId, true) }
        val thread = Thread(task)
        thread.start()
    }

    fun updatePost(account: AccountEntity, totalCount: Long) {
        // Each call starts a new thread. Concurrent calls are not deduplicated the way toggleLike
        // deduplicates them.
        val task = PostLikeTask(1, totalCount, account,this)
        val thread = Thread(task)
        thread.start()
    }

    /**
     * Worked case: two quick calls for id 7. The first call creates the flag, flips it from false
     * to true and queues PostLikeTask(0, 7, ...). The second call fails compareAndSet and returns.
     * Nothing here resets the flag, so a later sync for the id can start only after something else
     * sets it back to false.
     */
    fun toggleLike(accountEntity: AccountEntity, postCountId: Long) {

        // The flag is created under the lock, so two callers cannot each install their own
        // AtomicBoolean and both win.
        synchronized(syncingAccounts) {
            if (syncingAccounts[postCountId] == null) {
                syncingAccounts[postCountId] = AtomicBoolean(false)
            }
        }

        // Read again under the lock. The elvis return fires only if the entry was removed between
        // the two blocks.
        val syncing = synchronized(syncingAccounts) { syncingAccounts[postCountId] } ?: return

        // Only start a sync when none is running for this id
        if (!syncing.compareAndSet(false, true)) {
            return
        }

        val task = PostLikeTask(0,postCountId, accountEntity,this)
        executor.execute(task)
    }

    /**
     * Blocking query with one placeholder per id. accountId binds to index 1 and the ids from
     * index 2. For three ids the SQL ends with IN (?,?,?) and the query takes 4 arguments. Rows
     * come back in cursor order, not in the set's order.
     */
    fun getPostsByIds(accountId: Long, postIds: HashSet<Long>): ArrayList<PostWrapper> {
        val dao = postDao
        val builder = StringBuilder()
        // The LEFT JOIN keeps posts that have no bookmark row for this account; for those posts,
        // isBookmarked and videoPosition come back NULL.
        builder.append("SELECT posts.*, bm.isBookmarked, bm.videoPosition FROM posts LEFT JOIN (select isBookmarked, lastReadPosition, postId, videoPosition FROM bookmarks WHERE accountId = ?) AS bm ON posts.id = bm.postId WHERE posts.id in (")
        val size = postIds.size
        appendPlaceholders(builder, size)
        val query = RoomSQLiteQuery.acquire(builder.append(")").toString(), size + 1)
        query.bindLong(1, accountId)
        var index = 2
        for (postId in postIds) {
            query.bindLong(index, postId)
            index++
        }
        val db = dao.database
        // Fails when called inside a suspending Room transaction, because this method reads
        // synchronously on the calling thread.
        db.assertNotSuspendingTransaction()
        // Passing true lets Room copy a large cursor into memory. This matters because the rows
        // are walked twice.
        val cursor = androidx.room.util.query(db, query, true, null)
        val list: ArrayList<PostWrapper>
        try {
            val idColumn = getColumnIndexOrThrow(cursor, "id")
            val linkColumn = getColumnIndexOrThrow(cursor, "link")
            val titleColumn = getColumnIndexOrThrow(cursor, "title")
            val publishDateColumn = getColumnIndexOrThrow(cursor, "publish_date")
            val updatedDateColumn = getColumnIndexOrThrow(cursor, "updated_date")
            val thumbnailColumn = getColumnIndexOrThrow(cursor, "thumbnail")
            val thumbnailSmallColumn = getColumnIndexOrThrow(cursor, "thumbnail_small")
            val featuredVideoUrlColumn = getColumnIndexOrThrow(cursor, "featured_video_url")
            val featuredImageCaptionColumn = getColumnIndexOrThrow(cursor, "featured_image_caption")
            val featuredVideoDurationColumn = getColumnIndexOrThrow(cursor, "featured_video_duration")
            val shareImageColumn = getColumnIndexOrThrow(cursor, "share_image")
            val contentColumn = getColumnIndexOrThrow(cursor, "content")
            val contentJsonColumn = getColumnIndexOrThrow(cursor, "content_json")
            val tagsJsonColumn = getColumnIndexOrThrow(cursor, "tags_json")
            val descColumn = getColumnIndexOrThrow(cursor, "desc")
            val primaryCategoryIdColumn = getColumnIndexOrThrow(cursor, "primary_category_id")
            val appTopIdColumn = getColumnIndexOrThrow(cursor, "app_top_id")
            val recommendColumn = getColumnIndexOrThrow(cursor, "recommend")
            val publisherColumn = getColumnIndexOrThrow(cursor, "publisher")
            val publisherIconUrlColumn = getColumnIndexOrThrow(cursor, "publisher_icon_url")
            val enableCommentColumn = getColumnIndexOrThrow(cursor, "enable_comment")
            val countryJsonColumn = getColumnIndexOrThrow(cursor, "country_json")
            val noAdsColumn = getColumnIndexOrThrow(cursor, "no_ads")
            val noRecommendationColumn = getColumnIndexOrThrow(cursor, "no_recommendation")
            val topCatNameColumn = getColumnIndexOrThrow(cursor, "topCatName")
            val siteColumn = getColumnIndexOrThrow(cursor, "site")
            val likeCountColumn = getColumnIndexOrThrow(cursor, "like_count")
            val shareCountColumn = getColumnIndexOrThrow(cursor, "share_count")
            val readCountColumn = getColumnIndexOrThrow(cursor, "read_count")
            val myLikeColumn = getColumnIndexOrThrow(cursor, "my_like")
            val myShareColumn = getColumnIndexOrThrow(cursor, "my_share")
            val myReadColumn = getColumnIndexOrThrow(cursor, "my_read")
            val commentCountColumn = getColumnIndexOrThrow(cursor, "comment_count")
            val isBookmarkedColumn = getColumnIndexOrThrow(cursor, "isBookmarked")
            val videoPositionColumn = getColumnIndexOrThrow(cursor, "videoPosition")
            val authorsByPost = LongSparseArray<ArrayList<app.model.AuthorItem>>()
            val categoriesByPost = LongSparseArray<ArrayList<Any>>()
            // Prepare one relation list per post before loading the relations
            while (cursor.moveToNext()) {
                val authorKey = cursor.getLong(idColumn)
                if (!authorsByPost.containsKey(authorKey)) {
                    authorsByPost.put(authorKey, ArrayList())
                }
                val categoryKey = cursor.getLong(idColumn)
                if (!categoriesByPost.containsKey(categoryKey)) {
                    categoriesByPost.put(categoryKey, ArrayList())
                }
            }
            // Rewinds so the second pass starts again at the first row. The relation maps must be
            // filled before any wrapper is built.
            cursor.moveToPosition(-1)
            // Both loads receive maps keyed by every post id the cursor returned.
            dao.loadAuthors(authorsByPost)
            dao.loadCategories(categoriesByPost)
            list = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                // stats stays null only when all eight stats columns are NULL. Otherwise each
                // count is read with getInt, even when that one column is NULL.
                val stats: PostStats?
                if (cursor.isNull(siteColumn) && cursor.isNull(likeCountColumn) && cursor.isNull(shareCountColumn)
                        && cursor.isNull(readCountColumn) && cursor.isNull(myLikeColumn) && cursor.isNull(myShareColumn)
                        && cursor.isNull(myReadColumn) && cursor.isNull(commentCountColumn)) {
                    stats = null
                } else {
                    stats = PostStats()
                    stats.site = if (cursor.isNull(siteColumn)) null else cursor.getString(siteColumn)
                    stats.likeCount = cursor.getInt(likeCountColumn)
                    stats.shareCount = cursor.getInt(shareCountColumn)
                    stats.readCount = cursor.getInt(readCountColumn)
                    stats.myLike = cursor.getInt(myLikeColumn)
                    stats.myShare = cursor.getInt(myShareColumn)
                    stats.myRead = cursor.getInt(myReadColumn)
                    stats.commentCount = cursor.getInt(commentCountColumn)
                }
                val post = PostEntity()
                post.id = cursor.getLong(idColumn)
                post.link = if (cursor.isNull(linkColumn)) null else cursor.getString(linkColumn)
                post.title = if (cursor.isNull(titleColumn)) null else cursor.getString(titleColumn)
                post.publishDate = cursor.getLong(publishDateColumn)
                post.updatedDate = cursor.getLong(updatedDateColumn)
                post.thumbnail = if (cursor.isNull(thumbnailColumn)) null else cursor.getString(thumbnailColumn)
                post.thumbnailSmall = if (cursor.isNull(thumbnailSmallColumn)) null else cursor.getString(thumbnailSmallColumn)
                post.featuredVideoUrl = if (cursor.isNull(featuredVideoUrlColumn)) null else cursor.getString(featuredVideoUrlColumn)
                post.featuredImageCaption = if (cursor.isNull(featuredImageCaptionColumn)) null else cursor.getString(featuredImageCaptionColumn)
                post.featuredVideoDuration = if (cursor.isNull(featuredVideoDurationColumn)) null else cursor.getString(featuredVideoDurationColumn)
                post.shareImage = if (cursor.isNull(shareImageColumn)) null else cursor.getString(shareImageColumn)
                post.content = if (cursor.isNull(contentColumn)) null else cursor.getString(contentColumn)
                post.contentJson = if (cursor.isNull(contentJsonColumn)) null else cursor.getString(contentJsonColumn)
                post.tagsJson = if (cursor.isNull(tagsJsonColumn)) null else cursor.getString(tagsJsonColumn)
                post.desc = if (cursor.isNull(descColumn)) null else cursor.getString(descColumn)
                post.primaryCategoryId = if (cursor.isNull(primaryCategoryIdColumn)) null else cursor.getString(primaryCategoryIdColumn)
                post.appTopId = cursor.getInt(appTopIdColumn)
                // Boolean columns are stored as integers, and any nonzero value reads as true.
                post.recommend = cursor.getInt(recommendColumn) != 0
                post.publisher = if (cursor.isNull(publisherColumn)) null else cursor.getString(publisherColumn)
                post.publisherIconUrl = if (cursor.isNull(publisherIconUrlColumn)) null else cursor.getString(publisherIconUrlColumn)
                post.enableComment = cursor.getInt(enableCommentColumn) != 0
                post.countryJson = if (cursor.isNull(countryJsonColumn)) null else cursor.getString(countryJsonColumn)
                post.noAds = cursor.getInt(noAdsColumn) != 0
                post.noRecommendation = cursor.getInt(noRecommendationColumn) != 0
                post.topCatName = if (cursor.isNull(topCatNameColumn)) null else cursor.getString(topCatNameColumn)
                post.stats = stats
                val authors = authorsByPost.get(cursor.getLong(idColumn))
                val categories = categoriesByPost.get(cursor.getLong(idColumn))
                val wrapper = PostWrapper(post)
                // flagged is null when the account has no bookmark row, and otherwise true or
                // false from isBookmarked. This lets callers tell "no row" apart from an
                // unbookmarked row.
                val bookmarked: Int? = if (cursor.isNull(isBookmarkedColumn)) null else cursor.getInt(isBookmarkedColumn)
                wrapper.flagged = if (bookmarked == null) null else bookmarked != 0
                // timestamp carries the bookmark's videoPosition and is null when there is no
                // bookmark row.
                wrapper.timestamp = if (cursor.isNull(videoPositionColumn)) null else cursor.getLong(videoPositionColumn)
                wrapper.labels = authors
                list.add(wrapper)
            }
        } finally {
            // getColumnIndexOrThrow throws for a missing column name, and the cursor is still
            // closed and the query released when it does.
            cursor.close()
            query.release()
        }
        return list
    }

    /**
     * Wraps getPostsByIds in LiveData that re-runs the whole query whenever Room reports a change
     * to any of the four tables. The lambda holds the same HashSet, so changes made to that set
     * later take effect on the next re-run.
     */
    fun observePostsByIds(accountId: Long, postIds: HashSet<Long>): LiveData<ArrayList<PostWrapper>> {
        val db = postDao.database
        val tables = arrayOf("post_author_join", "post_category_join", "posts", "bookmarks")
        return db.invalidationTracker.createLiveData(tables, true) { getPostsByIds(accountId, postIds) }
    }

    /**
     * Uses the same bookmark join as getPostsByIds, but for one post. accountId binds to the first
     * ? and postId to the second. PostQueryTask reads the rows, and the unchecked cast means a
     * different row type only fails where a value is used.
     */
    fun observePostWithBookmark(accountId: Long, postId: Long): LiveData<PostWrapper> {
        val dao = postStatsDao
        val query = RoomSQLiteQuery.acquire(
                "SELECT * FROM posts LEFT JOIN (select isBookmarked, postId, videoPosition FROM bookmarks WHERE accountId = ?) AS bm ON posts.id = bm.postId where id = ?", 2)
        query.bindLong(1, accountId)
        query.bindLong(2, postId)
        val db = dao.database
        val tables = arrayOf("post_author_join", "post_category_join", "posts", "bookmarks")
        val task = PostQueryTask(dao, query, 0)
        @Suppress("UNCHECKED_CAST")
        return db.invalidationTracker.createLiveData(tables, true, task) as LiveData<PostWrapper>
    }

    /**
     * Binds the same way as getPostsByIds: accountId at 1, ids from 2. A list [4, 4] gives IN
     * (?,?) with 3 arguments and still one row for post 4. The Flow re-queries when posts or
     * bookmarks change. Passing false means the query does not run in a transaction.
     */
    fun observePostStats(accountId: Long, postIds: List<Long>): Flow<List<PostCount>> {
        val dao = postStatsDao
        val builder = StringBuilder()
        // Only isBookmarked comes from the join. The newlines and spaces inside the SQL string do
        // not change the query.
        builder.append("\n        SELECT posts.id AS postId, like_count, share_count, read_count, my_like, my_read, my_share, comment_count, bm.isBookmarked AS isBookmarked \n        FROM posts LEFT JOIN (select isBookmarked, postId FROM bookmarks WHERE accountId = ?) AS bm ON posts.id = bm.postId \n        WHERE posts.id IN (")
        val size = postIds.size
        appendPlaceholders(builder, size)
        val query = RoomSQLiteQuery.acquire(builder.append(")").append("\n").append("        ").toString(), size + 1)
        query.bindLong(1, accountId)
        var index = 2
        for (postId in postIds) {
            query.bindLong(index, postId)
            index++
        }
        val tables = arrayOf("posts", "bookmarks")
        val task = PostQueryTask(dao, query, 1)
        val db = dao.database
        @Suppress("UNCHECKED_CAST")
        return CoroutinesRoom.createFlow(db, false, tables, task) as Flow<List<PostCount>>
    }

    suspend fun refreshAccountPosts(totalCount: Long) {
        // CommentCountSaver.save is blocking, so it runs on the IO dispatcher and this call
        // suspends until it returns.
        withContext(Dispatchers.IO) { CommentCountSaver(this@PostRepository, totalCount).save() }
    }


    /** Marks a post bookmarked or not for an account, writing its bookmark row the first time. Off the main thread. */
    /** Fetches a post from get_single_post into the posts table (blocking; an empty answer stores nothing). */
    fun storeSinglePost(postId: Long) {
        // execute() runs the request on the calling thread, and its exceptions reach the caller,
        // including setBookmarked.
        apiService.getSinglePost(1L, postId).execute().body()?.let { postDao.insertPost(it.toPostData()) }
    }

    fun setBookmarked(accountId: Long, postId: Long, enabled: Boolean) {
        // A listed post may not be stored yet; the bookmark row refers to it (foreign key), so it is fetched first.
        if (postDao.getPost(postId) == null) storeSinglePost(postId)
        // An existing row keeps its timestamp and only gets the new flag. A new row is stamped
        // with the current time.
        if (categoryDao.getBookmark(accountId, postId) != null) categoryDao.setBookmarked(accountId, postId, enabled)
        else categoryDao.updateBookmark(app.model.Bookmark().also { it.accountId = accountId; it.postId = postId; it.isBookmarked = enabled; it.timestamp = System.currentTimeMillis() })
    }

    fun removeBookmark(account: AccountEntity, totalCount: Long) {
        // Each call starts its own thread with the account-first PostLikeTask constructor.
        val task = PostLikeTask(account, this,totalCount)
        val thread = Thread(task)
        thread.start()
    }

    /**
     * first() takes the first emission and then stops collecting. If FetchTermPosts emits more
     * than once, only its first result arrives here.
     */
    suspend fun getTermPosts(termId: Int, page: Int): ApiResult<GetTermPostsListResponse> =
        termPostsFlow(termId, page).first()

    fun termPostsFlow(termId: Int, page: Int): Flow<ApiResult<GetTermPostsListResponse>> =
        resultFlow(flow { FetchTermPosts(this@PostRepository, termId, page)(this) })

    /** A page of the posts the backend finds for [keyword]. */
    suspend fun searchPosts(keyword: String, page: Int): ApiResult<GetTermPostsListResponse> =
        resultFlow(flow {
            // A missing body throws with the HTTP message, and resultFlow turns that, or any
            // network exception, into a single Error. A non-2xx response therefore never becomes
            // Success.
            val response = apiService.searchPostsList(1, keyword, page)
            emit(response.body() ?: throw Exception(response.message()))
        }).first()

    /**
     * Cold flow: nothing is fetched until the flow is collected, and each collection runs
     * FetchProgramDetails again.
     */
    fun fetchProgramDetails(programId: Int): Flow<ApiResult<GetProgramDetailsResponse>> =
        resultFlow(flow { FetchProgramDetails(this@PostRepository, programId)(this) })

    fun getTimeTable(channelId: String): Flow<ApiResult<GetTVChannelScheduleResponse>> =
        resultFlow(flow {
            // Like searchPosts, this throws on a missing body, and each collection makes a new
            // request.
            val response = apiService.getTvChannelSchedule(channelId, 1)
            emit(response.body() ?: throw Exception(response.message()))
        })

    fun fetchTopShows(): Flow<ApiResult<List<GetTopShowsPostsListResponse.RawSection>>> =
        resultFlow(flow {
            val response = apiService.getTopShowsPostsList(1)
            // Emits only the body's sections. A missing body becomes an Error, as in searchPosts.
            emit((response.body() ?: throw Exception(response.message())).sections)
        })

    /** Success with each value, or one Error when the fetch throws; runs on the IO dispatcher. */
    private fun <T> resultFlow(values: Flow<T>): Flow<ApiResult<T>> =
        values.map<T, ApiResult<T>> { Success(it) }.catch { emit(Error(it)) }.flowOn(Dispatchers.IO)
}
