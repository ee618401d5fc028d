/*
 * Backs a programs screen: it loads a list of terms, pages through one term's posts, and pairs
 * each loaded post with its counts for the active account. Page requests follow loadingState and
 * pageState. Each new page is appended once to postsState, and a change there or in the account
 * restarts the count query. The page result, the counted posts and the terms are merged into
 * uiState and exposed as LiveData. Every flow starts eagerly in init, within viewModelScope.
 */
package app.dortadex.ui

import com.lorlevex.news.server.response.RawTerm
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.account3.AccountRepository
import app.account3.PostRepository
import app.home.feed.GetPostCountsInput
import app.programs.ui.BundleWrapper
import app.programs.ui.FeaturedNonVideoViewHolder
import app.programs.ui.TermPostsRequest
import app.remote.LoadingState
import app.remote.Success
import com.lorlevex.news.features.home.top.HomeNewsPost
import com.lorlevex.news.server.response.GetTermPostsListResponse
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse.RawPost
import database.migrations.PostCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
class ProgramsViewModel(
    val postRepository: PostRepository,
    val accountRepository: AccountRepository,
) : ViewModel() {

    val postsState = MutableStateFlow<List<RawPost>>(emptyList())

    /**
     * Page numbers already appended to postsState. A response whose currentPage is listed here is
     * skipped, and this class never removes entries.
     */
    val pending = ArrayList<Int>()

    /**
     * Set to currentPage + 1 after each appended page, so appending page 3 gives 4; this class
     * does not read it.
     */
    var page = 1

    val pageState = MutableStateFlow(1)
    /**
     * Used as the term id of each page request below, starting at 0.
     */
    val loadingState = MutableStateFlow(0)

    val itemsState = MutableStateFlow<List<RawTerm>>(emptyList())

    val uiState: LiveData<DortaDexUiState>

    init {
        val accountChanges = accountRepository.activeAccountFlow().distinctUntilChangedBy { it?.id }
        viewModelScope.launch { loadItems() }
        // flatMapLatest cancels the running count lookup whenever the account or the post list
        // changes. A null account sends id 0, and a post with no returned count gets PostCount(its
        // id): for posts 7 and 9 with a count only for 7, post 9 gets PostCount(9).
        val latestPrograms = combine(accountChanges, postsState) { account, posts -> account to posts }
            .flatMapLatest { (account, posts) ->
                flow<Any?> { BundleWrapper(0, this@ProgramsViewModel).invoke(this, GetPostCountsInput(account?.id ?: 0L, posts.map { it.id })) }
                    .map { stats -> (stats as List<*>).associateBy { (it as PostCount).id } }
                    .map { counts -> posts.map { HomeNewsPost(it, counts[it.id] as PostCount? ?: PostCount(it.id)) } }
            }
        val categoriesState = latestPrograms.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
        // A change to either flow cancels any in-flight page request and issues
        // TermPostsRequest(termId, page).
        val latestPosts = combine(loadingState, pageState) { termId, page -> TermPostsRequest(termId, page) }
            .flatMapLatest { request -> flow { BundleWrapper(1, this@ProgramsViewModel).invoke(this, request) } }
        val postsResultState = latestPosts.onEach { result ->
            // A page's posts are appended once; their counts are then fetched into the database.
            if (result is Success<*> && result.data is GetTermPostsListResponse) {
                val response = result.data as GetTermPostsListResponse
                // Empty pages change nothing, so they never advance page.
                if (response.articles.isNotEmpty() && !pending.contains(response.currentPage)) {
                    pending.add(response.currentPage)
                    page = response.currentPage + 1 // what the list's scroll listener asks for next
                    postsState.value = postsState.value + response.articles
                    viewModelScope.launch(Dispatchers.IO) { FeaturedNonVideoViewHolder(response.articles, this@ProgramsViewModel).load(this) }
                }
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, Success(GetTermPostsListResponse()))
        uiState = combine(postsResultState, categoriesState, itemsState) { result, posts, programs ->
            DortaDexUiState(result as app.remote.ApiResult<*>, posts, programs)
        }.stateIn(viewModelScope, SharingStarted.Eagerly, DortaDexUiState(LoadingState, emptyList(), emptyList()))
            .asLiveData()
    }

    /** The DortaDex terms shown in the programs pager. */
    suspend fun loadItems() { (postRepository.fetchCategories() as? Success)?.let { itemsState.value = it.data } }

    /**
     * Reloads the pager terms and moves pageState back to 1; postsState, pending and page are left
     * unchanged.
     */
    fun reload() {
        viewModelScope.launch { loadItems() }
        // Set the page to 0 and then back to 1, retrying each write on concurrent updates.
        val state = pageState
        do {
            val current = state.value
        } while (!state.compareAndSet(current, 0))
        do {
            val current = state.value
        } while (!state.compareAndSet(current, 1))
    }
}
