package app.article

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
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
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.server.response.RawPostRecommended
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

/**
 * Collects a post's title, comments, attachments and categories into the shared pendingPost, and
 * publishes that one instance through resultLive once all four are set.
 */
class FeedViewModel(
    val accountRepository: AccountRepository,
    @JvmField val repository: PostRepository,
    val notificationRepository: NotificationRepository,
    val executorService: Executor
) : ViewModel() {
    val messageEvent = EventLiveData<Any?>(0)
    val accountLive = MediatorLiveData<AccountEntity?>()
    val resultLive = MediatorLiveData<PostWrapperState>()
    var refreshRequest = MutableLiveData<Any?>()
    val filterLive = MediatorLiveData<NotificationFilter?>()
    val triggerLive = MutableLiveData<RangeKey?>()
    val subscriptionTrigger = MutableLiveData<BookmarkKey?>()
    /**
     * Every source writes into this single mutable instance. The banner, title, image and footer
     * sources all write the attachments field, so whichever emits last wins.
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
        viewModelScope.launch { ProductCacheCoroutine(this@FeedViewModel, account, postId, accountId)(this) }
    }

    fun loadExpiredProduct(account: AccountEntity) {
        viewModelScope.launch(Dispatchers.IO) { BillingQueryCoroutine(this@FeedViewModel, account)(this) }
    }

    fun setBookmarked(accountId: Long, postId: Long, enabled: Boolean) {
        executorService.execute { repository.categoryDao.setBookmarked(accountId, postId, enabled) }
    }

    val pageTitle: LiveData<Resource<Post>> = triggerLive.switchMap { input: Post?
        ->
        val title = repository.postTitle(input!!)
        title?.map {
            pendingPost.post = it
            return@map it
        }

    }

    // Wires the post sources into the combined result and the account state.
    init {
        val commentsLive = triggerLive.switchMap { input: Post? ->
            repository.comments(input).map {
                pendingPost.comments = it.data
                it
            }
        }
        val relatedLive = triggerLive.switchMap { input: Post? -> repository.relatedPosts(input) }
        val adjacentLive = triggerLive.switchMap { input: Post? -> repository.adjacentPosts(input) }
        resultLive.addSource(commentsLive) { publishIfReady() }
        val activeAccount = accountRepository.activeAccountFlow().asLiveData()
        accountLive.addSource(activeAccount) { resource -> accountLive.value = resource.data }
        // pageTitle is not a source of resultLive. Re-emitting the last account here makes
        // resultLive run publishIfReady again after a new title has been stored in pendingPost.
        accountLive.addSource(pageTitle) { accountLive.value = userData }
        resultLive.addSource(relatedLive) { publishIfReady() }
        resultLive.addSource(adjacentLive) { publishIfReady() }
        // Stores the account before the check, so userData holds the latest account even while the
        // post is incomplete.
        resultLive.addSource(accountLive) { account ->
            userData = account
            publishIfReady()
        }
        resultLive.addSource(filterLive) { publishIfReady() }
    }

    val bannerLive: LiveData<Resource<List<WebAttachment>?>> = triggerLive.switchMap { input ->
        repository.attachments(input, PostAttachmentType.BANNER).map {
            pendingPost.attachments = it.data
            it
        }

    }
    val titleLive = triggerLive.switchMap { input ->
        repository.attachments(input, PostAttachmentType.TITLE).map {
            pendingPost.attachments = it.data
            it
        }
    }

    val imageLive = triggerLive.switchMap { input ->
        repository.attachments(input, PostAttachmentType.IMAGE).map {
            pendingPost.attachments = it.data
            it
        }
    }
    val footerLive = triggerLive.switchMap { input ->
        repository.attachments(input, PostAttachmentType.FOOTER).map {
             pendingPost.attachments = it.data
            it
        }
    }
    /**
     * This follows subscriptionTrigger, not triggerLive. It is the only writer of categories, so
     * nothing is published until it has emitted. A null input throws.
     */
    val tagLive: LiveData<Resource<List<Topic>>> =
        subscriptionTrigger.switchMap { input: Post? ->
            repository.relatedcategories(input!!).map {
                pendingPost.categories = it.data
                it
            }
        }

    // Publishes the pending post once all of its parts are set.
    fun publishIfReady() {
        // Related posts, adjacent posts and the account only re-run this check and fill no field.
        // Once all four fields are set, every later emission republishes the same instance.
        if (pendingPost.categories == null || pendingPost.post == null || pendingPost.attachments == null || pendingPost.comments == null) return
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
                postTimes[insertModel.post!!.id] = insertModel.sortTime()
            }
            val postFeaturedFlags = HashMap<Long, Boolean?>()
            for (insertModel in info) {
                postFeaturedFlags[insertModel!!.post!!.id] = insertModel.flagged
            }
            for (rawPostRecommended in data ?: emptyList()) {
                val postStatsForPost = postStats[rawPostRecommended.id]
                val postTimeForPost = postTimes[rawPostRecommended.id]
                val postFeaturedFlagForPost = postFeaturedFlags[rawPostRecommended.id]
                // Existing stats are kept when no info matches. featured and sortKey are always
                // overwritten: an id absent from info ends with featured = false and sortKey = 0L.
                if (postStatsForPost != null) {
                    rawPostRecommended.postCount = postStatsForPost
                }
                // Comparing against TRUE turns a null flag into false.
                rawPostRecommended.featured = java.lang.Boolean.TRUE == postFeaturedFlagForPost
                rawPostRecommended.sortKey = postTimeForPost ?: 0L
            }
        }
    }
}
