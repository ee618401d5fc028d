package app.category

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.account3.AccountRepository
import app.account3.PostRepository
import app.model.AccountEntity
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import app.remote.LoadingState
import app.remote.Success
import com.lorlevex.news.features.home.top.HomeNewsPost
import com.lorlevex.news.server.response.GetTermPostsListResponse

class PostListViewModel
(
    val postRepository: PostRepository,
    val accountRepository: AccountRepository
) : ViewModel() {
    val itemsState = MutableStateFlow<List<Any?>>(emptyList())
    val uiState: LiveData<PostListUiState>
    val pagedPosts: MutableList<Any?> = ArrayList()

    // Advanced by the handler wrapped around postsFlow. reloadPage requests whatever value it
    // holds then.
    private var pageNumber = 1

    private val pageState = MutableStateFlow(pageNumber)
    private val sortState = MutableStateFlow(0)
    val queryState = MutableStateFlow("")

    init {
        // Cached items flow only once an active account is non-null.
        val accountFlow = accountRepository.activeAccountFlow().filter {
            it != null
        }
        // Each listed post takes its counts and the account's bookmark flag as the database holds them, and keeps the comment count its page came with.
        val cacheItemsFlow = combine(accountFlow, itemsState) { account, items -> Pair(account, items) }.flatMapLatest { (account, items) ->
            postRepository.observePostStats(account!!.id, items.filterIsInstance<HomeNewsPost>().map { it.id }).map { counts ->
                items.map { item -> if (item is HomeNewsPost) HomeNewsPost(item.rawPost, counts.find { it.id == item.id }?.copy(commentCount = item.postCount.commentCount) ?: item.postCount) else item }
            }
        }

        val fetchCachedFlow = cacheItemsFlow.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

        val fetchSortsFlow = combine(
            this.sortState,
            this.pageState,
            this.queryState
        ) { sort, page, _ -> Pair(sort, page) }

        // Any change of sort or page triggers a new getTermPosts call with both values.
        val postsFlow = fetchSortsFlow.mapLatest { pair ->
            // a search (queryState set) lists its keyword's posts instead of the term's
            if (queryState.value.isNotEmpty()) return@mapLatest postRepository.searchPosts(queryState.value, pair.second)
            postRepository.getTermPosts(pair.first, pair.second)
        }

        // Starts as a successful empty response rather than a loading state.
        val fetchPostsFlow = postsFlow.onEach { if (it is Success) pageNumber++; appendPage(it) }.stateIn(viewModelScope, SharingStarted.Eagerly, Success(GetTermPostsListResponse()))

        val uiStateFlow =
            combine(fetchPostsFlow, fetchCachedFlow) { responseState, cached ->
                PostListUiState(responseState, cached)
            }

        // a new keyword starts its list from the first page
        queryState.filter { it.isNotEmpty() }.onEach { pageNumber = 1; pageState.value = 1 }.launchIn(viewModelScope)

        // Until the combined flow emits, the UI sees LoadingState with an empty list.
        this.uiState = uiStateFlow.stateIn(viewModelScope, SharingStarted.Eagerly, PostListUiState(LoadingState, emptyList<Any?>())).asLiveData()
    }

    // A page's posts join the listed items (a first page starts the list again) with their comment counts; their other counts come later.
    private suspend fun appendPage(result: app.remote.ApiResult<GetTermPostsListResponse>) {
        val page = (result as? Success)?.data ?: return
        val comments = (page.articles.collectPostIds(this) as? Success)?.data.orEmpty().associate { it.id to it.count }
        if (page.currentPage <= 1) pagedPosts.clear()
        pagedPosts.addAll(page.articles.map { com.lorlevex.news.features.home.top.HomeNewsPost(it, database.migrations.PostCount(it.id, commentCount = comments["${it.id}"] ?: 0)) })
        itemsState.value = pagedPosts.toList()
    }

    fun addBookmark(post: AccountEntity?, id: Long) {
        viewModelScope.launch(kotlinx.coroutines.Dispatchers.IO) { postRepository.setBookmarked(post!!.id, id, true) }
    }

    // Requests the current page again
    fun reloadPage() {
        // A page that failed is still current; passing through 0 makes the value change, so it is
        // requested again.
        if (pageState.value == pageNumber) pageState.value = 0
        // Retries until the swap succeeds, so a concurrent update is not lost.
        do {
            val value = pageState.value
        } while (!pageState.compareAndSet(value, pageNumber))
    }

    // Resets the page so that the first page is requested again
    fun refresh() {
        // Setting 0 before 1 makes the value change even when page 1 is already current.
        pageNumber = 1
        do {
            val value = pageState.value
        } while (!pageState.compareAndSet(value, 0))
        do {
            val value = pageState.value
        } while (!pageState.compareAndSet(value, 1))
    }

    // The page is left as it is, so a new sort is requested for the current page.
    fun setSortOrder(sortOrder: Int) {
        do {
            val value = sortState.value
        } while (!sortState.compareAndSet(value, sortOrder))
    }

    fun removeBookmark(post: AccountEntity?, id: Long) {
        postRepository.removeBookmark(post!!, id)
    }

    fun setLike(account: AccountEntity?, id: Long) {
        postRepository.toggleLike(account!!, id)
    }

    // The bookmark (markPost) under the name that the list screens' bookmark branches call.
    fun toggleLike(account: AccountEntity?, id: Long) = addBookmark(account, id)

    // Logs a share of the post for the active account; without one nothing is logged.
    fun logShare(itemId: Long) {
        viewModelScope.launch {
            accountRepository.loadLocalAccount()?.let { postRepository.updatePost(it, itemId) }
        }
    }

}
