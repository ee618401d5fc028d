package app.dortadex.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.X_2
import androidx.lifecycle.h_2
import app.account3.AccountRepository
import app.account3.TimeTableRepository
import app.category.CombineTransform
import app.category.FilteredFlow
import app.category.PairTransform
import app.coroutines2.CoroutineLauncher
import app.dispatchers.DefaultRegistry
import app.flow.CombineArrayFlow
import app.flow.CombinedFlow
import app.flow.FlowBuilder
import app.flow.FlowSource
import app.flow.FlowTransform
import app.flow.StateHolder
import app.mapping.ValueMapper
import app.remote.LoadingState
import app.remote.Success
import com.lorlevex.news.server.response.GetTermPostsListResponse
import kotlin.collections.G_2

class ProgramsViewModel(
    val postRepository: TimeTableRepository,
    val accountRepository: AccountRepository,
) : ViewModel() {

    val postsState: StateHolder = FlowBuilder.newState(emptyList<Any>())

    val pending = ArrayList<Int>()

    var page = 1

    val pageState: StateHolder = FlowBuilder.newState(1)
    val loadingState: StateHolder = FlowBuilder.newState(0)

    val itemsState: StateHolder = FlowBuilder.newState(emptyList<Any>())

    val uiState: h_2

    init {
        val accountChanges = FlowBuilder.distinct(accountRepository.observeAccount(), ValueMapper(5))
        // Loading starts from init, as soon as the view model exists. reload() launches the same
        // task again.
        CoroutineLauncher.launch(X_2.h(this), DefaultRegistry.instance, null, ProgramsLoadTask(this, null), 2)
        val termsTransform = CombineTransform(3, 1, null)
        val latestPrograms = FlowBuilder.latest(
            CombinedFlow(accountChanges, postsState, termsTransform),
            ProgramsLatestTransform(null, this, 0)
        )
        val categoriesState = FlowBuilder.toState(FilteredFlow(latestPrograms, 1), X_2.h(this), G_2.c())
        val pageTransform = PairTransform(3, 1, null)
        val latestPosts = FlowBuilder.latest(
            CombinedFlow(loadingState, pageState, pageTransform),
            ProgramsLatestTransform(null, this, 1)
        )
        val postsResult = PostsResultTransform(this, null)
        val postsResultState = FlowBuilder.toState(
            FlowTransform(latestPosts, postsResult),
            X_2.h(this),
            Success(GetTermPostsListResponse())
        )
        val uiCombiner = UiStateCombiner(this, null)
        val sources = arrayOf<FlowSource>(postsResultState, categoriesState, itemsState)
        uiState = X_2.a(
            FlowBuilder.toState(
                CombineArrayFlow(sources, uiCombiner),
                X_2.h(this),
                ProgramsUiState(LoadingState, emptyList<Any>(), emptyList<Any>())
            )
        )
    }

    fun reload() {
        CoroutineLauncher.launch(X_2.h(this), DefaultRegistry.instance, null, ProgramsLoadTask(this, null), 2)
        // Set the page to 0 and then back to 1, retrying each write on concurrent updates.
        val state = pageState
        do {
            val current = state.value
        } while (!state.compareAndSet(current, 0))
        // Passing through 0 gives observers a value different from 1. A holder that ignores equal
        // writes therefore still sees the page change.
        do {
            val current = state.value
        } while (!state.compareAndSet(current, 1))
    }
}
