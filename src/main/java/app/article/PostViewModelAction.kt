/*
 * Serves as many FeedViewModel callbacks in one function object, with action picking the branch.
 * Codes 0, 10–17 and above act as factories that turn a key into LiveData: range observation,
 * single-column post queries, a bookmark lookup, or cached per-id lists. Codes 1, 6 and 9 fill
 * pendingPost and then call publishIfReady. Codes 2 and 3 set the categories and follow their post
 * info, routing results to codes 8 and 7, which write postInfoLive. Codes 4 and 5 hand lists to
 * the executor.
 */
package app.article

import androidx.lifecycle.MutableLiveData
import app.model.AccountEntity
import androidx.room.RoomSQLiteQuery as SqlQuery
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.server.response.RawPostRecommended

/**
 * Observer callbacks and live data factories of [FeedViewModel], selected by [action].
 */
class PostViewModelAction(private val viewModel: FeedViewModel, private val action: Int) : (Any?) -> Any? {

    /**
     * Factory codes return their LiveData, and observer codes return Unit. A value of the wrong
     * type for the chosen code fails its cast with ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        return with(viewModel) {
            when (action) {
                0 -> {
                    val request = value as RangeKey
                    // The key's start and end times bound the observed range.
                    repository.observePostWithBookmark(request.startTime, request.endTime)
                }
                1 -> {
                    val wrapper = value as PostWrapper?
                    pendingPost.post = wrapper
                    if (wrapper != null) {
                        // The wrapper is stored before its timestamp is cleared. Because it is the
                        // same object, pendingPost.post also sees the null timestamp.
                        wrapper.timestamp = null
                    }
                    publishIfReady()
                    Unit
                }
                2 -> {
                    val account = value as AccountEntity?
                    if (account != null) {
                        userData = account
                        // Categories are followed only if pageTitle already holds a value;
                        // otherwise only userData is recorded.
                        if (pageTitle.value != null) {
                            pendingPost.categories = pageTitle.value
                            // Collecting the ids into a HashSet drops duplicates before following.
                            val ids = HashSet(FeedViewModel.toIdList(pageTitle.value))
                            // Followed post info comes back through code 8 into postInfoLive.
                            followPostInfo(ids, FunctionObserver(PostViewModelAction(this, 8), 2))
                        }
                    }
                    Unit
                }
                3 -> {
                    val posts = value as List<RawPostRecommended>?
                    if (userData != null) {
                        pendingPost.categories = posts
                        val ids = HashSet(FeedViewModel.toIdList(posts))
                        followPostInfo(ids, FunctionObserver(PostViewModelAction(this, 7), 2))
                    }
                    Unit
                }
                4 -> {
                    val posts = value as List<RawPostRecommended>?
                    executorService.execute(ListUpdateTask(this, posts, 1))
                    Unit
                }
                5 -> {
                    val posts = value as List<RawPostRecommended>?
                    executorService.execute(ListUpdateTask(this, posts, 0))
                    Unit
                }
                6 -> {
                    val postEntities = value as List<PostWrapper>
                    val news = ArrayList<RawPostRecommended>()
                    // When no categories are pending, news stays empty and an empty list is
                    // published.
                    val current = pendingPost.categories as List<RawPostRecommended>?
                    if (current != null) {
                        // Copy every recommended post so the published list holds new instances
                        for (post in current) {
                            val copy = post.copy()
                            copy.id = post.id
                            copy.link = post.link
                            copy.rawTitle = post.rawTitle
                            copy.publishDate = post.publishDate
                            copy.updatedDate = post.updatedDate
                            copy.author = post.author
                            copy.authorList = post.authorList
                            copy.thumbnail = post.thumbnail
                            copy.thumbnailSmall = post.thumbnailSmall
                            copy.featuredVideoUrl = post.featuredVideoUrl
                            copy.featuredVideoDuration = post.featuredVideoDuration
                            copy.order = post.order
                            copy.flagged = post.flagged
                            copy.priority = post.priority
                            copy.summary = post.summary
                            copy.media = post.media
                            copy.rawPostCount = post.rawPostCount
                            copy.featured = post.featured
                            copy.sortKey = post.sortKey
                            news.add(copy)
                        }
                    }

                    // The copies replace the pending categories before applyPostInfo merges
                    // postEntities into them, so the merge works on the new list.
                    pendingPost.categories = news
                    FeedViewModel.applyPostInfo(news, postEntities)
                    publishIfReady()
                    Unit
                }
                7 -> {
                    // A null result becomes an empty list, so this path never posts null to
                    // postInfoLive.
                    postInfoLive.setValue(value as List<PostWrapper?>? ?: emptyList())
                    Unit
                }
                8 -> {
                    postInfoLive.setValue(value as List<PostWrapper?>? ?: emptyList())
                    Unit
                }
                9 -> {
                    // A null flag counts as inactive.
                    pendingPost.active = value as Boolean? ?: false
                    publishIfReady()
                    Unit
                }
                10 -> {
                    val request = value as RangeKey
                    val postDao = repository.postDao
                    // The post id comes from the key's endTime. Room's invalidation tracker
                    // re-runs the query whenever the posts table changes, and false means no
                    // transaction is used.
                    val query = SqlQuery.acquire("SELECT like_count FROM posts WHERE id = ?", 1)
                    query.bindLong(1, request.endTime)
                    postDao.database.invalidationTracker.createLiveData(arrayOf("posts"), false,
                            PostQueryCallable(postDao, query, 1))
                }
                11 -> {
                    val request = value as RangeKey
                    val postDao = repository.postDao
                    val query = SqlQuery.acquire("SELECT share_count FROM posts WHERE id = ?", 1)
                    query.bindLong(1, request.endTime)
                    postDao.database.invalidationTracker.createLiveData(arrayOf("posts"), false,
                            PostQueryCallable(postDao, query, 2))
                }
                12 -> {
                    val request = value as RangeKey
                    val postDao = repository.postDao
                    val query = SqlQuery.acquire("SELECT my_like FROM posts WHERE id = ?", 1)
                    query.bindLong(1, request.endTime)
                    postDao.database.invalidationTracker.createLiveData(arrayOf("posts"), false,
                            PostQueryCallable(postDao, query, 3))
                }
                13 -> {
                    val request = value as RangeKey
                    val postDao = repository.postDao
                    val query = SqlQuery.acquire("SELECT comment_count FROM posts WHERE id = ?", 1)
                    query.bindLong(1, request.endTime)
                    postDao.database.invalidationTracker.createLiveData(arrayOf("posts"), false,
                            PostQueryCallable(postDao, query, 4))
                }
                14 -> {
                    // A null key yields null instead of LiveData.
                    val key = value as BookmarkKey?
                    if (key != null) {
                        val dao = repository.categoryDao
                        val query = SqlQuery.acquire("SELECT * FROM bookmarks WHERE accountId = ? AND postId = ?", 2)
                        query.bindLong(1, key.accountId)
                        query.bindLong(2, key.postId)
                        // The LiveData reloads through getBookmark whenever the bookmarks table
                        // changes.
                        dao.database.invalidationTracker.createLiveData(arrayOf("bookmarks"), false,
                                { dao.getBookmark(key.accountId, key.postId) })
                    } else null
                }
                15 -> {
                    val request = value as RangeKey
                    // getOrPut hands back the same MutableLiveData for an id on every call. The
                    // first access seeds it with an empty list.
                    repository.commentCache.getOrPut(request.endTime) { MutableLiveData<List<RawPostRecommended>?>(emptyList()) }
                }
                16 -> {
                    val request = value as RangeKey
                    repository.postCache.getOrPut(request.endTime) { MutableLiveData<List<RawPostRecommended>?>(emptyList()) }
                }
                else -> {
                    // This branch covers code 17 and every higher code, all expecting a RangeKey.
                    val request = value as RangeKey
                    repository.programCache.getOrPut(request.endTime) { MutableLiveData<List<RawPostRecommended>?>(emptyList()) }
                }
            }
        }
    }
}
