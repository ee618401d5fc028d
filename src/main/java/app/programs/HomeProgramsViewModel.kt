/*
 * Builds the UI state for the top shows screen by joining two flows. The first is the top shows
 * fetch, restarted whenever loadingFlow takes a new value. The second is the per-post stats for
 * the active account and the ids in postIdsFlow. Each new pair becomes one section list holding
 * only sections of type "show", with counts attached to every article.
 */
package app.programs

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.account3.AccountRepository
import app.account3.PostRepository
import app.home.feed.GetPostCountsInput as PostCountsInput
import app.programs.TopShowsPostsListUiState as HomeProgramsState
import database.migrations.PostCount
import app.remote.ApiResult
import app.remote.LoadingState
import app.remote.Success
import com.lorlevex.news.server.response.GetTopShowsPostsListResponse
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

@OptIn(ExperimentalCoroutinesApi::class)
class HomeProgramsViewModel(
    private val postRepository: PostRepository,
    accountRepository: AccountRepository
) :
    ViewModel() {

    /**
     * Post ids whose stats are wanted; it starts empty, and setting a new list restarts the stats
     * query below.
     */
    val postIdsFlow = MutableStateFlow<List<Long>>(emptyList())
    /**
     * Changing this value re-runs fetchTopShows. Setting the same value again does nothing, since
     * a StateFlow skips equal values.
     */
    val loadingFlow: MutableStateFlow<Boolean>
    val uiState: LiveData<HomeProgramsState>

    init {
        // distinctUntilChangedBy on the id keeps other changes to the same account from restarting
        // the stats query.
        val accountFlow = accountRepository.activeAccountFlow().distinctUntilChangedBy { it?.id }
        loadingFlow = MutableStateFlow(false)

        // Post counts are fetched again whenever the account or the requested post ids change
        val postCountsFlow = combine(accountFlow, postIdsFlow) { account, postIds ->
            PostCountsInput(account?.id ?: 0L, postIds)
        }.flatMapLatest { input ->
            postRepository.observePostStats(input.accountId, input.postIds)
        }.map { postCounts ->
            postCounts.associateBy { it.id }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

        // flatMapLatest cancels an in-flight fetch when loadingFlow changes. onStart emits
        // LoadingState before the fetch result, so the Success(emptyList()) seed is replaced at
        // once.
        val showPostsFlow = loadingFlow.flatMapLatest {
            postRepository.fetchTopShows()
        }.onStart { emit(LoadingState) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, Success(emptyList()))

        // Recomputed on every emission of either flow, so counts can update without fetching the
        // shows again.
        uiState = combine(showPostsFlow, postCountsFlow) { shows, map ->

            //All the show posts have to receive the view/comment count
            HomeProgramsState(shows, listOf(buildSections(shows, map, "show")))
        }.stateIn(viewModelScope, SharingStarted.Eagerly, HomeProgramsState(LoadingState, emptyList()))
            .asLiveData()
    }

    /**
     * Any result other than Success gives an empty section list. Articles with no entry in map get
     * PostCount(0L), so every post carries a count.
     */
    private fun buildSections(
        result: ApiResult<List<GetTopShowsPostsListResponse.RawSection>>,
        map: Map<Long, PostCount>,
        type: String
    ): HomeProgramsViewSection {
        if (result is Success) {
            return HomeProgramsViewSection(result.data.filter { it.type == type }.map { section ->
                HomeProgramsSection(
                    section.type,
                    section.title,
                    section.bannerMobile,
                    ArrayList(section.articles.map { HomeProgramsPost(it, map[it.id] ?: PostCount(0L)) }),
                    section.externalCode,
                    section.moreLink
                )
            })
        }
        return HomeProgramsViewSection(emptyList())
    }
}
