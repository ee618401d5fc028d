/*
 * Builds the home feed state by combining four flows: the latest top-posts result, the post counts
 * for the shown ids and active account, the channel string and the sign-in flag. Each combined
 * emission goes through HomeNewsSectionMapper and is exposed as LiveData. refresh first shows
 * loading or the cached response, then fetches on the IO dispatcher. The fetch stores the posts'
 * stats and updates postIds, which re-runs the counts query.
 */
package app.home.feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.account3.AccountRepository
import app.account3.PostRepository
import app.remote.ApiResult
import app.remote.LoadingState
import app.remote.Success
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class HomeNewsViewModel(
    val postRepository: PostRepository,
    val accountRepository: AccountRepository,
) : ViewModel() {
    internal val refreshState = MutableStateFlow<ApiResult<GetTopPostsListResponse>>(LoadingState)
    /**
     * PostCountMerger sets this after it stores the stats; each new value re-runs the stats query.
     */
    val postIds = MutableStateFlow(emptyList<Long>())
    private val isSignedIn = MutableStateFlow(false)
    internal val channelId = MutableStateFlow("")
    val uiState: LiveData<HomeTopUiState>

    init {
        // Only a change of account id restarts the counts query; other account updates do not.
        val activeAccount = accountRepository.activeAccountFlow().distinctUntilChangedBy { it?.id }
        // A null account counts as signed out.
        viewModelScope.launch { accountRepository.activeAccountFlow().map { it?.loggedIn == true }.collect(isSignedIn) }
        // With no account, the id falls back to 0L.
        val postCountsInput = combine(activeAccount, postIds) { account, ids ->
            GetPostCountsInput(account?.id ?: 0L, ids)
        }
        // flatMapLatest cancels the previous stats observation when the input changes. Results are
        // keyed by post id and start eagerly with an empty map, so the combine below does not wait
        // for a first query.
        val postCountsState = postCountsInput
            .flatMapLatest { input -> postRepository.observePostStats(input.accountId, input.postIds) }
            .map { postCounts -> postCounts.associateBy { it.id } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())
        val sectionMapper = HomeNewsSectionMapper(this)
        val mapperFlow = combine(
            refreshState,
            postCountsState,
            channelId,
            isSignedIn,
        ) { result, countsById, schedule, isSignedIn -> sectionMapper.map(result, countsById, schedule, isSignedIn) }
        // The eager start with a LoadingState initial value means observers see loading before the
        // first combined result.
        uiState = mapperFlow.stateIn(viewModelScope, SharingStarted.Eagerly, HomeTopUiState(result = LoadingState)).asLiveData()
    }

    fun refresh(isFirstCall: Boolean) {
        val state = refreshState
        val cached = postRepository.topPostsResponse
        // A first call or an empty cache shows loading; otherwise the cached response shows at
        // once while the new fetch runs.
        if (isFirstCall || cached == null) {
            state.value = LoadingState
        } else {
            state.value = Success(cached)
        }
        viewModelScope.launch(Dispatchers.IO) { TopPostsRefresher(this@HomeNewsViewModel).refresh() }
    }
}

/**
 * One refresh of the top feed: a fetched response is cached in the repository (refresh shows it at
 * once next time), its post ids drive the stats query, and the result becomes the feed state.
 */
internal class TopPostsRefresher(private val viewModel: HomeNewsViewModel) {
    suspend fun refresh() {
        // A failed result is not cached but still replaces refreshState, so an error replaces a
        // cached success shown by refresh.
        val result = viewModel.postRepository.fetchTopPosts()
        if (result is Success) {
            viewModel.postRepository.topPostsResponse = result.data
            // the posts' counts and comment counts are stored first; PostCountMerger then hands on their ids
            PostCountMerger(viewModel, ArrayList(result.data.rawSections.flatMap { it.articles })).merge()
        }
        viewModel.refreshState.value = result
    }
}
