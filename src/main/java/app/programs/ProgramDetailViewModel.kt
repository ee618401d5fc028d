/*
 * Loads one program's details and the counts of its latest posts, then merges both into
 * ProgramDetailTopUiState. A change to page or isRefreshing starts a new details load through
 * ProgramDetailsSuspendFunction, and transformLatest cancels any load still running. A successful
 * load stores its clips, and those clips together with the active account restart the counts
 * observation. Each post is wrapped with its counts, or with a PostCount built from only its id.
 */
package app.programs

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.account3.AccountRepository
import app.account3.PostRepository
import app.home.feed.GetPostCountsInput as PostCountsInput
import app.remote.ApiResult
import app.remote.LoadingState
import app.remote.Success
import com.lorlevex.news.server.response.ntd.GetProgramDetailsResponse
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

@OptIn(ExperimentalCoroutinesApi::class)
class ProgramDetailViewModel(
    val postRepository: PostRepository,
    accountRepository: AccountRepository
) : ViewModel() {

    /**
     * Raw clips of the last successful load. Each new value re-queries the counts for these ids.
     */
    val latestPosts = MutableStateFlow<List<Any?>>(emptyList())

    /**
     * Plain copy of the same clips that uiState reads when it builds items. It is cleared together
     * with latestPosts when the program id is 0.
     */
    var posts: List<Any?> = emptyList()

    val isRefreshing = MutableStateFlow(false)

    /**
     * Passed to the loader as the program id. At 0, nothing is fetched: the posts are cleared and
     * an empty Success is emitted.
     */
    val page = MutableStateFlow(0)

    /**
     * Equal consecutive accounts are dropped, so the counts observation does not restart for them.
     */
    private val accountFlow = accountRepository.activeAccountFlow().distinctUntilChanged { old, new -> old == new }

    // Statistics of the latest posts for the active account
    private val postStats = combine(accountFlow, latestPosts) { account, latest ->
        PostCountsInput(account?.id ?: 0L, latest.map { (it as GetTopPostsListResponse.RawPost).id })
    }.transformLatest<PostCountsInput, Any?> { input ->
        ProgramDetailsSuspendFunction(0, this@ProgramDetailViewModel).invoke(this, input)
    }.map { stats ->
        // The repository emits the counts as a list; they are keyed by post id here.
        (stats as? List<*>)?.filterIsInstance<database.migrations.PostCount>()?.associateBy { it.id } ?: emptyMap<Any?, Any?>()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap<Any?, Any?>())

    private val programResult = combine(isRefreshing, page) { refreshing, id ->
        ProgramDetailInput(refreshing, id)
    }.transformLatest<ProgramDetailInput, Any?> { input ->
        ProgramDetailsSuspendFunction(1, this@ProgramDetailViewModel).invoke(this, input)
    }.onEach { result ->
        if (result is Success<*>) {
            val clips = (result.data as GetProgramDetailsResponse).latestClipsPosts
            // posts is set here, before stateIn publishes the result, so the uiState combine
            // already sees the new clips.
            posts = clips
            latestPosts.value = clips
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, LoadingState)

    /**
     * Each stats change re-emits the state with the current posts and their counts. Eager
     * sharing starts both loads before anything observes.
     */
    val uiState: LiveData<ProgramDetailTopUiState> = combine(
        programResult,
        postStats
    ) { result, stats ->
        ProgramDetailTopUiState(
            result = result as ApiResult<*>,
            latestClipsPosts = posts.map { com.lorlevex.news.features.home.top.HomeNewsPost(it as GetTopPostsListResponse.RawPost, ((stats as? Map<*, *>)?.get(it.id) as? database.migrations.PostCount) ?: database.migrations.PostCount(it.id)) }
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        ProgramDetailTopUiState(LoadingState, emptyList())
    ).asLiveData()
}
