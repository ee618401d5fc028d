package app.remote

import kotlinx.coroutines.flow.FlowCollector

// Emits the loading state to the collector.
suspend fun FlowCollector<ApiResult<*>>.FlowCollectorLambda() {
    // Flow rules require this emit to run in the collecting flow's own coroutine context.
    emit(LoadingState)
}
