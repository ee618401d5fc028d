package app.category

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.account3.AccountRepository
import app.account3.PostRepository
import app.flow.CombinedFlow
import app.flow.FlowBuilder
import app.flow.HandlingFlow
import app.model.PostEntry
import app.remote.LoadingState
import app.remote.Success
import com.lorlevex.news.server.response.GetTermPostsListResponse

class PostListViewModel
(
    val postRepository: PostRepository,
    val accountRepository: AccountRepository
) : ViewModel() {
    val itemsState = FlowBuilder.mutableState<List<Any?>>(emptyList())
    val uiState: LiveData<PostListUiState>
    val pagedPosts: MutableList<Any?> = ArrayList()

    // Advanced by the handler wrapped around postsFlow. reloadPage requests whatever value it
    // holds then.
    private var pageNumber = 1

    private val pageState = FlowBuilder.mutableState<Int?>(pageNumber)
    private val sortState = FlowBuilder.mutableState<Int?>(0)

    init {
        // Cached items flow only once an active account is non-null.
        val accountFlow = FlowBuilder.filter(accountRepository.activeAccountFlow()) {
            it != null
        }
        val cacheItemsFlow = FlowBuilder.mapLatest(
            CombinedFlow(accountFlow, itemsState) { account, items -> Pair(account, items) }
        ) { pair -> pair.second }

        val fetchCachedFlow = FlowBuilder.stateIn(
            MappedFlow(cacheItemsFlow, 0),
            viewModelScope,
            kotlin.collections.G_2.c()
        )

        val fetchSortsFlow = CombinedFlow(
            this.sortState,
            this.pageState
        ) { sort, page -> Pair(sort, page) }

        // Any change of sort or page triggers a new getTermPosts call with both values.
        val postsFlow = FlowBuilder.mapLatest(fetchSortsFlow) { pair ->
            postRepository.getTermPosts(pair.first, pair.second)
        }

        // Starts as a successful empty response rather than a loading state.
        val fetchPostsFlow = FlowBuilder.stateIn(
            HandlingFlow(postsFlow) { pageNumber++ },
            viewModelScope,
            Success(GetTermPostsListResponse())
        )

        val uiStateFlow =
            CombinedFlow(fetchPostsFlow, fetchCachedFlow) { responseState, cached ->
                PostListUiState(responseState, cached)
            }

        // Until the combined flow emits, the UI sees LoadingState with an empty list.
        this.uiState = FlowBuilder.stateIn(
            uiStateFlow,
            viewModelScope,
            PostListUiState(LoadingState, emptyList<Any?>())
        ).asLiveData()
    }

    fun markPost(post: PostEntry, id: Long) {
        postRepository.markPost(post, id, 0)
    }

    // Requests the current page again
    fun reloadPage() {
        // Retries until the swap succeeds, so a concurrent update is not lost.
        do {
            val value = pageState.value
        } while (!pageState.compareAndSet(value, pageNumber))
    }

    // Resets the page so that the first page is requested again
    fun refresh() {
        // Setting 0 before 1 makes the value change even when page 1 is already current.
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

    fun unmarkPost(post: PostEntry, id: Long) {
        postRepository.unmarkPost(post, id)
    }

}
