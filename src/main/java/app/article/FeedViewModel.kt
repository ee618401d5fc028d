/*
 * Holds the article screen's state. triggerLive and subscriptionTrigger drive switchMap chains
 * whose queries PostViewModelAction builds, chosen by a numeric mode. resultLive merges the post,
 * comments, related, recommended, post-info, account and filter sources through FunctionObserver
 * wrappers. The modes wired here must therefore match PostViewModelAction's cases. Repository
 * writes go through executorService and coroutine work through viewModelScope, which is cancelled
 * together with the ViewModel.
 */
package app.article

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.model.Bookmark
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.account3.AccountRepository
import app.account3.NotificationRepository
import app.account3.PostRepository
import app.account3.PostWrapperState
import app.detail.Post
import app.model.AccountEntity
import app.model.PostStats
import app.account.FunctionObserver
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.server.response.RawPostRecommended
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

class FeedViewModel(
    val accountRepository: AccountRepository,
    @JvmField val repository: PostRepository,
    val notificationRepository: NotificationRepository,
    val executorService: Executor
) : ViewModel() {
    /**
     * A kind 0 EventLiveData, flagged on every set value, like loadingState and errorEvent below.
     */
    val messageEvent = EventLiveData<Any?>(0)
    val accountLive = MediatorLiveData<AccountEntity?>()
    val resultLive = MediatorLiveData<PostWrapperState>()
    var refreshRequest = MutableLiveData<Any?>()
    val filterLive = MediatorLiveData<Boolean?>()
    val triggerLive = MutableLiveData<RangeKey?>()
    val subscriptionTrigger = MutableLiveData<BookmarkKey?>()
    /**
     * publishIfReady posts this same mutable instance each time, so observers get one shared
     * reference rather than a new object per publish.
     */
    @JvmField val pendingPost = PostWrapperState(null, null, null, null)
    val requestCounter = AtomicInteger(0)
    val loadingState = EventLiveData<Any?>(0)
    val errorEvent = EventLiveData<Any?>(0)
    @JvmField var userData: AccountEntity? = null
    val loadingEvent = MutableLiveData<String?>()
    val orientationState = AtomicInteger(0)
    val postRepository: PostRepository get() = repository
    var postData: LiveData<Any?> = MutableLiveData()

    // The article screen's counters and bookmark, re-queried whenever the triggers change.
    @Suppress("UNCHECKED_CAST")
    val likeCount = triggerLive.switchMap { PostViewModelAction(this, 10)(it) as LiveData<Int?> }
    @Suppress("UNCHECKED_CAST")
    val shareCount = triggerLive.switchMap { PostViewModelAction(this, 11)(it) as LiveData<Int?> }
    @Suppress("UNCHECKED_CAST")
    val myLike = triggerLive.switchMap { PostViewModelAction(this, 12)(it) as LiveData<Int?> }
    @Suppress("UNCHECKED_CAST")
    val commentCount = triggerLive.switchMap { PostViewModelAction(this, 13)(it) as LiveData<Int?> }
    @Suppress("UNCHECKED_CAST")
    val bookmark = subscriptionTrigger.switchMap { PostViewModelAction(this, 14)(it) as LiveData<Bookmark?> }

    /** Fetches the post (ProductCacheCoroutine), then points the triggers at it. */
    fun loadCachedProduct(account: AccountEntity?, postId: Long, accountId: Long) {
        // Runs on viewModelScope's default main dispatcher, unlike loadExpiredProduct, which
        // switches to Dispatchers.IO.
        viewModelScope.launch { ProductCacheCoroutine(this@FeedViewModel, account, postId, accountId)(this) }
    }

    fun loadExpiredProduct(account: AccountEntity) {
        viewModelScope.launch(Dispatchers.IO) { BillingQueryCoroutine(this@FeedViewModel, account)(this) }
    }

    /** Sets the post's bookmark flag for the account; the first time, its bookmark row is written. */
    fun setBookmarked(accountId: Long, postId: Long, enabled: Boolean) {
        // The write is queued on executorService, off the caller's thread. Nothing is returned, so
        // callers see the result only through observed LiveData.
        executorService.execute { repository.setBookmarked(accountId, postId, enabled) }
    }

    // The article's recommended posts; PostViewModelAction 2 and 3 join them with the post infos.
    @Suppress("UNCHECKED_CAST")
    val pageTitle = triggerLive.switchMap { PostViewModelAction(this, 17)(it) as LiveData<List<RawPostRecommended>?> }
    // The stored post infos of the recommended posts (PostViewModelAction 7 and 8 set it, 6 applies it).
    val postInfoLive = MediatorLiveData<List<PostWrapper?>>()
    // The one post-info query postInfoLive follows; a new id set replaces it.
    private var postInfoSource: LiveData<ArrayList<PostWrapper>>? = null

    /** Points postInfoLive at the stored posts of [ids] alone, so a previous id set's query can't overwrite it. */
    fun followPostInfo(ids: HashSet<Long>, observer: Observer<List<PostWrapper?>?>) {
        postInfoSource?.let { postInfoLive.removeSource(it) }
        // With no account loaded yet, userData is null and the query uses account id 0.
        postInfoSource = repository.observePostsByIds(userData?.id ?: 0L, ids).also { postInfoLive.addSource(it, observer) }
    }

    // Wires the post sources into the combined result and the account state.
    init {
        // These three chains are observed only as resultLive sources. Each new triggerLive value
        // drops the previous query and subscribes to a new one.
        @Suppress("UNCHECKED_CAST")
        val postLive = triggerLive.switchMap { PostViewModelAction(this, 0)(it) as LiveData<PostWrapper?> }
        @Suppress("UNCHECKED_CAST")
        val commentsLive = triggerLive.switchMap { PostViewModelAction(this, 15)(it) as LiveData<List<RawPostRecommended>?> }
        @Suppress("UNCHECKED_CAST")
        val relatedLive = triggerLive.switchMap { PostViewModelAction(this, 16)(it) as LiveData<List<RawPostRecommended>?> }
        // Registration order here does not order delivery. MediatorLiveData passes each source's
        // values on independently, so a handler cannot rely on which part arrives first.
        resultLive.addSource(postLive, FunctionObserver(PostViewModelAction(this, 1), 2))
        resultLive.addSource(commentsLive, FunctionObserver(PostViewModelAction(this, 4), 2))
        val activeAccount = accountRepository.activeAccountFlow().asLiveData()
        // asLiveData collects the Flow only while accountLive has an active observer. Since
        // resultLive observes accountLive, the account flows only while resultLive itself is
        // observed.
        accountLive.addSource(activeAccount) { account -> accountLive.value = account }
        resultLive.addSource(relatedLive, FunctionObserver(PostViewModelAction(this, 5), 2))
        resultLive.addSource(pageTitle, FunctionObserver(PostViewModelAction(this, 3), 2))
        resultLive.addSource(postInfoLive, FunctionObserver(PostViewModelAction(this, 6), 2))
        resultLive.addSource(accountLive, FunctionObserver(PostViewModelAction(this, 2), 2))
        resultLive.addSource(filterLive, FunctionObserver(PostViewModelAction(this, 9), 2))
    }

    // Publishes the pending post once all of its parts are set.
    fun publishIfReady() {
        // Any missing part returns without posting. With post and comments set but attachments
        // still null, nothing is published; a call made after attachments arrive posts.
        if (pendingPost.categories == null || pendingPost.post == null || pendingPost.attachments == null || pendingPost.comments == null) return
        // postValue works from any thread. Several posts before the main thread runs are merged
        // into one delivery of the latest value.
        resultLive.postValue(pendingPost)
    }

    companion object {
        @JvmField
        val sharedCache = HashMap<Any?, Any?>()

        @JvmStatic
        fun toIdList(data: List<RawPostRecommended?>?): ArrayList<Long> {
            val notNullData = if (data != null) data else emptyList()
            val ids = ArrayList<Long>(notNullData.size)
            for (obj in notNullData) {
                ids.add(obj!!.id)
            }
            return ids
        }

        @JvmStatic
        fun applyPostInfo(data: List<RawPostRecommended>?, info: List<PostWrapper?>) {
            val postStats = HashMap<Long, PostStats?>()
            val postTimes = HashMap<Long, Long?>()
            for (insertModel in info) {
                postStats[insertModel!!.post!!.id] = insertModel.stats()
                postTimes[insertModel.post!!.id] = insertModel.timestamp
            }
            val postFeaturedFlags = HashMap<Long, Boolean?>()
            for (insertModel in info) {
                postFeaturedFlags[insertModel!!.post!!.id] = insertModel.flagged
            }
            for (rawPostRecommended in data ?: emptyList()) {
                val postStatsForPost = postStats[rawPostRecommended.id]
                val postTimeForPost = postTimes[rawPostRecommended.id]
                val postFeaturedFlagForPost = postFeaturedFlags[rawPostRecommended.id]
                // postCount is replaced only when stats exist. featured and sortKey are always
                // overwritten. For example, id 7 with no info entry gets featured false and
                // sortKey 0, and keeps its postCount.
                if (postStatsForPost != null) {
                    rawPostRecommended.postCount = postStatsForPost
                }
                // Comparing with TRUE makes a null or missing flag count as false.
                rawPostRecommended.featured = java.lang.Boolean.TRUE == postFeaturedFlagForPost
                rawPostRecommended.sortKey = postTimeForPost ?: 0L
            }
        }
    }
}
